// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): receives the messages the
// in-process server delivers to the logged-in user, on the main thread. Command (CMD) messages
// come through onCmdMessageReceived, all others through onMessageReceived.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);
}
