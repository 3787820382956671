// Stand-in for the Hyphenate (EaseMob) call SDK (not served, native): told how the 1:1 call of
// EMCallManager goes, on the main thread.
package com.hyphenate;

public interface EMCallStateChangeListener {
    enum CallState { IDLE, RINGING, ACCEPTED, DISCONNECTED }

    enum CallError { ERROR_NONE, REJECTED, REMOTE_HANGUP, LOCAL_HANGUP }

    void onCallStateChanged(CallState callState, CallError error);
}
