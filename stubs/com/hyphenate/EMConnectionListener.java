// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): told when the logged-in
// user's connection to the (in-process) server comes up or goes down, on the main thread.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /** @param errorCode an EMError code, e.g. USER_LOGIN_ANOTHER_DEVICE */
    void onDisconnected(int errorCode);
}
