/*
 * Reuses the group member picker for conference invites by renaming the incoming group_id extra
 * and returning the picked accounts as a "members" string list.
 */
package com.elrirel.citiproject.ui.chatui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrirel.citiproject.ui.chatui.GroupPickContactsActivity;

import java.util.ArrayList;

/**
 * 会议邀请人选择：即成员选择页面，入参 group_id，选中的账号以 members（ArrayList）返回给会议页面
 */
public class ConferenceInviteActivity extends GroupPickContactsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate so the extra is already in the intent when the picker's
        // onCreate runs.
        getIntent().putExtra("groupId", getIntent().getStringExtra("group_id"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void save(View view) {
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("members", new ArrayList<>(getToBeAddMembers())));
        finish();
    }
}
