// Stand-in for EaseUI (the Hyphenate UI kit; not served): the chat page of one conversation.
// Arguments: "chatType" (1 single chat, 2 group, 3 chat room), "userId" (the peer or group id)
// and "userName" (the title). It lists the conversation's messages, marks them read, refreshes
// when messages arrive and sends what is typed as a TXT message.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its whole view in code as a title, a plain list of "sender: text" rows and an input bar,
 * unlike EaseUI's chat fragment with message bubbles, avatars and an input menu for voice, emoji
 * and pictures; only text can be sent here.
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {
    private int chatType = 1;
    private String toChatUsername;
    private ArrayAdapter<String> adapter;

    public EaseChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            chatType = args.getInt("chatType", 1);
            toChatUsername = args.getString("userId");
        }
        String title = args == null ? null : args.getString("userName");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(title != null ? title : toChatUsername);
        root.addView(titleView);
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty() || toChatUsername == null) {
                return;
            }
            EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
            if (chatType == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            } else if (chatType == 3) {
                message.setChatType(EMMessage.ChatType.ChatRoom);
            }
            EMClient.getInstance().chatManager().sendMessage(message);
            input.setText("");
            refresh();
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    private EMConversation.EMConversationType conversationType() {
        if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        }
        return chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
    }

    /** Shows the conversation's messages, oldest first, and marks them read. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        EMConversation conversation = toChatUsername == null ? null
                : EMClient.getInstance().chatManager().getConversation(toChatUsername, conversationType(), true);
        if (conversation != null) {
            // Lists every message getAllMessages returns at once, where EaseUI loads a page and
            // pulls older ones in on pull-down; a non-text body shows as its toString.
            for (EMMessage message : conversation.getAllMessages()) {
                lines.add(message.getFrom() + ": " + text(message));
            }
            conversation.markAllMessagesAsRead();
        }
        adapter.clear();
        adapter.addAll(lines);
    }

    static String text(EMMessage message) {
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return String.valueOf(message.getBody());
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        refresh();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }
}
