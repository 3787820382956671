// Stand-in for EaseUI (the Hyphenate UI kit; not served), as customised by the app: the list of
// the logged-in user's conversations, newest message first, each row "peer (unread): last
// message". A click on a row goes to the EaseConversationListItemClickListener; the row above
// the list ("视频邀请", video invitation) goes to the OnvrInvitationClickListener. The list is
// refreshed on resume and when messages arrive.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds plain text rows of "id (unread): last text" in code, without the avatars, nicknames,
 * message times, unread badges or search bar of EaseUI's conversation list; sorting newest first
 * matches it.
 */
public class EaseConversationListFragment extends Fragment implements EMMessageListener {
    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    public interface OnvrInvitationClickListener {
        void onClick();
    }

    private EaseConversationListItemClickListener itemClickListener;
    private OnvrInvitationClickListener invitationClickListener;
    private final List<EMConversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public EaseConversationListFragment() {
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnvrInvitationClickListener(OnvrInvitationClickListener listener) {
        invitationClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView invitation = new TextView(getContext());
        invitation.setText("视频邀请");
        invitation.setPadding(24, 24, 24, 24);
        invitation.setOnClickListener(v -> {
            if (invitationClickListener != null) {
                invitationClickListener.onClick();
            }
        });
        root.addView(invitation);
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null && position < conversations.size()) {
                itemClickListener.onListItemClicked(conversations.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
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

    /** Reloads the conversations that have messages. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, (a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        List<String> rows = new ArrayList<>();
        for (EMConversation conversation : conversations) {
            int unread = conversation.getUnreadMsgCount();
            rows.add(conversation.conversationId() + (unread > 0 ? " (" + unread + ")" : "") + ": "
                    + EaseChatFragment.text(conversation.getLastMessage()));
        }
        adapter.clear();
        adapter.addAll(rows);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        refresh();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }
}
