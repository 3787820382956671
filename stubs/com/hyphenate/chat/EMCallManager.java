// Stand-in for the Hyphenate (EaseMob) call SDK (not served, native): the 1:1 voice/video call of
// this device. An incoming call (EMServer.incomingCall) rings by a broadcast with the action
// getIncomingCallBroadcastAction() and the extras from, to and type ("video" or "voice"). There is
// no media engine: pausing and resuming only change the call's flags.
package com.hyphenate.chat;

import com.hyphenate.EMCallStateChangeListener;
import com.hyphenate.EMCallStateChangeListener.CallError;
import com.hyphenate.EMCallStateChangeListener.CallState;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    public static final String ACTION_INCOMING_CALL = "com.hyphenate.chat.action.INCOMING_CALL";

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private String peer;
    private boolean video;
    private boolean incoming;
    private CallState state = CallState.IDLE;
    private boolean voicePaused;
    private boolean videoPaused;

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

    public CallState getCallState() {
        return state;
    }

    /** The other party of the current call, null without one. */
    public String getPeer() {
        return peer;
    }

    public boolean isVideoCall() {
        return video;
    }

    public boolean isVoicePaused() {
        return voicePaused;
    }

    public boolean isVideoPaused() {
        return videoPaused;
    }

    public void makeVoiceCall(String to) throws HyphenateException {
        dial(to, false);
    }

    public void makeVideoCall(String to) throws HyphenateException {
        dial(to, true);
    }

    private void dial(String to, boolean video) throws HyphenateException {
        if (client.loggedInUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        if (to == null || to.isEmpty() || to.equals(client.loggedInUser())) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "cannot call " + to);
        }
        if (state != CallState.IDLE && state != CallState.DISCONNECTED) {
            throw new HyphenateException(EMError.CALL_BUSY, "already in a call");
        }
        start(to, video, false);
        changed(CallState.CONNECTING, CallError.ERROR_NONE);
    }

    /** Rings this device; false when it is busy with another call. Called by EMServer. */
    boolean ring(String from, boolean video) {
        if (state != CallState.IDLE && state != CallState.DISCONNECTED) {
            return false;
        }
        start(from, video, true);
        state = CallState.RINGING;
        return true;
    }

    private void start(String peer, boolean video, boolean incoming) {
        this.peer = peer;
        this.video = video;
        this.incoming = incoming;
        voicePaused = false;
        videoPaused = false;
    }

    public void answerCall() throws HyphenateException {
        if (state != CallState.RINGING || !incoming) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no incoming call to answer");
        }
        changed(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public void rejectCall() throws HyphenateException {
        if (state != CallState.RINGING || !incoming) {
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

    /** The peer answered (outgoing call) or hung up / cancelled. Called by EMServer. */
    boolean peerAnswered(String who) {
        if (!who.equals(peer) || incoming || state != CallState.CONNECTING) {
            return false;
        }
        changed(CallState.ACCEPTED, CallError.ERROR_NONE);
        return true;
    }

    boolean peerHungUp(String who) {
        if (!who.equals(peer) || !inCall()) {
            return false;
        }
        changed(CallState.DISCONNECTED, state == CallState.CONNECTING ? CallError.REJECTED : CallError.REMOTE_HANGUP);
        return true;
    }

    /** Ends any call without telling anyone (logout). */
    void drop() {
        state = CallState.IDLE;
        peer = null;
    }

    private boolean inCall() {
        return state == CallState.RINGING || state == CallState.CONNECTING || state == CallState.ACCEPTED;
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

    public void pauseVoiceTransfer() throws HyphenateException {
        checkActive();
        voicePaused = true;
    }

    public void resumeVoiceTransfer() throws HyphenateException {
        checkActive();
        voicePaused = false;
    }

    public void pauseVideoTransfer() throws HyphenateException {
        checkActive();
        videoPaused = true;
    }

    public void resumeVideoTransfer() throws HyphenateException {
        checkActive();
        videoPaused = false;
    }
}
