/*
 * Adapts the conversation-list launch extras to the ones CPUserSessionActivity expects, then hands
 * over to it unchanged.
 */
package com.elrirel.citiproject.ui.chatui;

import android.content.Intent;
import android.os.Bundle;

/**
 * 聊天页面：会话列表传入 userId/userName/chatType，交给 CPUserSessionActivity（toId/toName）显示
 */
public class ChatActivity extends CPUserSessionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copying happens before super.onCreate so the extras are already in the intent when the
        // superclass's onCreate runs. A missing userId or userName becomes a null toId or toName.
        Intent intent = getIntent();
        intent.putExtra("toId", intent.getStringExtra("userId"));
        intent.putExtra("toName", intent.getStringExtra("userName"));
        super.onCreate(savedInstanceState);
    }
}
