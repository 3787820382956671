// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): the action string of a CMD
// (pass-through) message. CMD messages reach the peer's onCmdMessageReceived and are not kept
// in conversations.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
