// Stand-in for the Hyphenate (EaseMob) call SDK (not served, native): the 1:1 voice/video call of
// this device. An incoming call (EMServer.incomingCall) rings by a broadcast with the action
// getIncomingCallBroadcastAction() and the extras from, to and type ("video" or "voice"). There is
// no media engine: pausing and resuming a 1:1 call only check that it is going on; with no 1:1
// call going on they pause and resume this device's transfer in the conference it is in (the
// conference screen holds its media through them while a phone call is on).
package com.hyphenate.chat;

import com.hyphenate.EMCallStateChangeListener;
import com.hyphenate.EMCallStateChangeListener.CallError;
import com.hyphenate.EMCallStateChangeListener.CallState;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    private static final String ACTION_INCOMING_CALL = "com.hyphenate.chat.action.INCOMING_CALL";

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private String peer;
    private CallState state = CallState.IDLE;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public String getIncomingCallBroadcastAction() {
        return ACTION_INCOMING_CALL;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    /** Rings this device; false when it is busy with another call. Called by EMServer. */
    boolean ring(String from) {
        if (inCall()) {
            return false;
        }
        peer = from;
        state = CallState.RINGING;
        return true;
    }

    public void answerCall() throws HyphenateException {
        if (state != CallState.RINGING) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no incoming call to answer");
        }
        changed(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public void rejectCall() throws HyphenateException {
        if (state != CallState.RINGING) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no incoming call to reject");
        }
        changed(CallState.DISCONNECTED, CallError.REJECTED);
    }

    public void endCall() throws HyphenateException {
        if (!inCall()) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no call to end");
        }
        changed(CallState.DISCONNECTED, CallError.LOCAL_HANGUP);
    }

    /** The peer hung up or cancelled. Called by EMServer. */
    boolean peerHungUp(String who) {
        if (!who.equals(peer) || !inCall()) {
            return false;
        }
        changed(CallState.DISCONNECTED, CallError.REMOTE_HANGUP);
        return true;
    }

    /** Ends any call without telling anyone (logout). */
    void drop() {
        state = CallState.IDLE;
        peer = null;
    }

    private boolean inCall() {
        return state == CallState.RINGING || state == CallState.ACCEPTED;
    }

    private void changed(final CallState newState, final CallError error) {
        state = newState;
        EMClient.post(() -> {
            for (EMCallStateChangeListener listener : listeners) {
                listener.onCallStateChanged(newState, error);
            }
        });
    }

    private void checkActive() throws HyphenateException {
        if (state != CallState.ACCEPTED) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no active call");
        }
    }

    /** The conference's manager when this device is in a conference and not in a 1:1 call. */
    private EMConferenceManager conferenceOnly() {
        EMConferenceManager conferences = client.conferenceManager();
        return state != CallState.ACCEPTED && conferences.getConference() != null ? conferences : null;
    }

    public void pauseVoiceTransfer() throws HyphenateException {
        if (conferenceOnly() != null) {
            conferenceOnly().closeVoiceTransfer();
            return;
        }
        checkActive();
    }

    public void resumeVoiceTransfer() throws HyphenateException {
        if (conferenceOnly() != null) {
            conferenceOnly().openVoiceTransfer();
            return;
        }
        checkActive();
    }

    public void pauseVideoTransfer() throws HyphenateException {
        if (conferenceOnly() != null) {
            conferenceOnly().closeVideoTransfer();
            return;
        }
        checkActive();
    }

    public void resumeVideoTransfer() throws HyphenateException {
        if (conferenceOnly() != null) {
            conferenceOnly().openVideoTransfer();
            return;
        }
        checkActive();
    }
}
