// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): sends messages through the
// in-process server and keeps each user's conversations in memory. CMD messages are passed to the
// listeners only; the others are also added to the conversation with their sender (or group).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** user -> (conversation id -> conversation), as the SDK keeps one database per user */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Sends as the logged-in user; the message's status callback tells how it went. */
    public void sendMessage(final EMMessage message) {
        String user = client.loggedInUser();
        final int error;
        if (user == null) {
            error = EMError.USER_NOT_LOGIN;
        } else if (message.getTo() == null || message.getTo().isEmpty()) {
            error = EMError.INVALID_USER_NAME;
        } else {
            message.setFrom(user);
            message.setMsgTime(System.currentTimeMillis());
            if (message.getType() != EMMessage.Type.CMD) {
                conversation(user, message.conversationId(), typeOf(message.getChatType()), true).appendMessage(message);
            }
            error = EMServer.route(message);
        }
        final EMCallBack callback = message.statusCallback;
        if (callback != null) {
            EMClient.post(() -> {
                if (error == EMError.EM_NO_ERROR) {
                    callback.onSuccess();
                } else {
                    callback.onError(error, "message to " + message.getTo() + " not sent");
                }
            });
        }
    }

    /** Called by the server with messages for the logged-in user; handed on on the main thread. */
    void receive(final List<EMMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }
        EMClient.post(() -> {
            String user = client.loggedInUser();
            List<EMMessage> chat = new ArrayList<>();
            List<EMMessage> cmd = new ArrayList<>();
            for (EMMessage message : messages) {
                if (user == null || !user.equals(message.getTo()) && message.getChatType() == EMMessage.ChatType.Chat) {
                    continue;
                }
                if (message.getType() == EMMessage.Type.CMD) {
                    cmd.add(message);
                } else {
                    conversation(user, message.conversationId(), typeOf(message.getChatType()), true).appendMessage(message);
                    chat.add(message);
                }
            }
            for (EMMessageListener listener : listeners) {
                if (!chat.isEmpty()) {
                    listener.onMessageReceived(chat);
                }
                if (!cmd.isEmpty()) {
                    listener.onCmdMessageReceived(cmd);
                }
            }
        });
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversation.EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }

    private synchronized EMConversation conversation(String user, String id, EMConversation.EMConversationType type, boolean create) {
        Map<String, EMConversation> mine = conversations.get(user);
        if (mine == null) {
            if (!create) {
                return null;
            }
            mine = new LinkedHashMap<>();
            conversations.put(user, mine);
        }
        EMConversation conversation = mine.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, type);
            mine.put(id, conversation);
        }
        return conversation;
    }

    /** The logged-in user's conversation with id; null when there is none and create is false. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean create) {
        String user = client.loggedInUser();
        if (user == null || id == null) {
            return null;
        }
        return conversation(user, id, type, create);
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    /** The logged-in user's conversations by id (empty when logged out). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = client.loggedInUser();
        Map<String, EMConversation> mine = user == null ? null : conversations.get(user);
        return mine == null ? new LinkedHashMap<>() : new LinkedHashMap<>(mine);
    }
}
