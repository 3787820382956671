/*
 * Hosts a three-tab screen with the chat conversation list, a customer page and an e-form list
 * page, switching between them by hiding and showing fragments that all live in one container.
 * onCreate builds the fragments, opens the local customer database and commits one transaction
 * that adds all three and shows only the conversation list. After that, onTabClicked and the
 * VR-invitation callback share index, currentTabIndex, mTabs and fragments to hide the old
 * fragment and show the new one. The screen ignores the back key and closes only when an EventBus
 * "closePage" message arrives.
 */
package com.elrirel.citiproject.ui.chatui.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.db.DaoMaster;
import com.elrirel.citiproject.db.DaoSession;
import com.elrirel.citiproject.db.ImCustomer;
import com.elrirel.citiproject.db.ImCustomerDao;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.ui.chatui.ChatActivity;
import com.elrirel.citiproject.ui.chatui.fragment.CustomerFragment;
import com.elrirel.citiproject.ui.chatui.fragment.ListFragment;
import com.elrirel.citiproject.utils.CPStatusBarUtils;
import com.elrirel.citiproject.view.AndroidBug5497Workaround;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

@NBSInstrumented
public class ConversationActivity extends AppCompatActivity{
    public NBSTraceUnit _nbs_trace;

    /**
     * Order matters here: setGreenDao must run before the list-item listener can query
     * imCustomerDao, and the tabs, fragments and drawables must exist before any tab switch can
     * run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation);
        EventBus.getDefault().register(this);
        int statusBarHeight = CPStatusBarUtils.getStatusBarHeight(this);
        AndroidBug5497Workaround.assistActivity(this);
        CPStatusBarUtils.setWindowStatusBarColor(this,R.color.black);
        CPStatusBarUtils.setStatusTextColor(false,this);

        // Top padding equal to the status bar height keeps the content below the bar.
        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        mainLayout.setPadding(0,statusBarHeight,0,0);
        setGreenDao();
        url = getIntent().getStringExtra("url");
        // Positions 0, 1 and 2 in mTabs match the same positions in fragments, so one index picks
        // both a button and its page.
        mTabs = new Button[3];
        mTabs[0] = (Button) findViewById(R.id.chat_btn);
        mTabs[1] = (Button) findViewById(R.id.customer_btn);
        mTabs[2] = (Button) findViewById(R.id.list_btn);
        // 把第一个tab设为选中状态
        mTabs[0].setSelected(true);

        easeContactListFragment = new EaseConversationListFragment();
        easeContactListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                // The conversation id is used as the peer's user name; it is compared with the
                // logged-in user ignoring case, and a match only shows a toast without opening a
                // chat.
                String username = conversation.conversationId();
                if (username.toLowerCase().equals(EMClient.getInstance().getCurrentUser().toLowerCase())) {
                    Toast toast = Toast.makeText(ConversationActivity.this, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {

                    // Looks up a display name by scanning every stored ImCustomer row for a
                    // case-insensitive fromId match; if several rows match, the last one wins.
                    name = null;
                    List<ImCustomer> listIm = imCustomerDao.queryBuilder().list();
                    for (int i = 0; i < listIm.size(); i++) {
                        if (listIm.get(i).getFromId().toLowerCase().equals( username.toLowerCase())) {
                            name = listIm.get(i).getFromName();
                        }
                    }

                    // 进入聊天页面
                    Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
                    // Group conversations send chatType 3 for chat rooms and 2 for other groups,
                    // while single chats send no chatType extra.
                    if(conversation.isGroup()){
                        if(conversation.getType() == EMConversation.EMConversationType.ChatRoom){
                            intent.putExtra("chatType", 3);
                        }else{
                            intent.putExtra("chatType", 2);
                        }
                    }
                    intent.putExtra("userId", username);
                    intent.putExtra("userName", name);
                    intent.putExtra("fromid", CPPluginNameSet.huanXinToId);
                    startActivity(intent);
                }
            }
        });
        customerFragment = new CustomerFragment();
        listFragment = new ListFragment();
        // Builds a file URL to www/index.html inside the app's files directory, with the
        // us_eformList anchor, so the list tab loads a local page.
        String eformlist = "file:///" + MyApplication.getInstance().getFilesDir() + "/www/index.html#us_eformList";
        listFragment.goTo(eformlist);
        fragments = new Fragment[] {easeContactListFragment, customerFragment,listFragment};
        // 初始图片
        drawableMessageS = getResources().getDrawable(R.mipmap.message_s);
        drawableMessageD = getResources().getDrawable(R.mipmap.message_d);
        drawableCustomerS = getResources().getDrawable(R.mipmap.customer_s);
        drawableCustomerD = getResources().getDrawable(R.mipmap.customer_d);
        drawableVRListS = getResources().getDrawable(R.drawable.vr_insurance_list_r);
        drawableVRListD = getResources().getDrawable(R.drawable.vr_insurance_list);
        customerFragment.goTo(url);
        // Jumps to the customer tab (index 1) with the same hide/show and selection steps that
        // onTabClicked uses.
        easeContactListFragment.setOnvrInvitationClickListener(new EaseConversationListFragment.OnvrInvitationClickListener() {
            @Override
            public void onClick() {
                index = 1;
                mTabs[0].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableMessageD,
                        null, null);
                mTabs[1].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableCustomerS,
                        null, null);

                if (currentTabIndex != index) {
                    FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
                    trx.hide(fragments[currentTabIndex]);
                    if (!fragments[index].isAdded()) {
                        // The add itself happens while the argument trx.add(...) is evaluated;
                        // VdsAgent only gets told about the transaction and its result.
                        VdsAgent.onFragmentTransactionAdd(trx, R.id.fragment_container, fragments[index],
                                trx.add(R.id.fragment_container, fragments[index]));
                    }
                    FragmentTransaction showTrx = trx.show(fragments[index]);
                    VdsAgent.onFragmentShow(trx, fragments[index], showTrx);
                    showTrx.commit();
                }
                mTabs[currentTabIndex].setSelected(false);
                // 把当前tab设为选中状态
                mTabs[index].setSelected(true);
                currentTabIndex = index;
            }
        });

        // All three fragments go into load_conversation in a single transaction, and the two that
        // are not wanted yet are hidden before the one commit. The first frame therefore shows
        // only the conversation list, which matches currentTabIndex starting at its default of 0
        // and mTabs[0] being selected.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.load_conversation, easeContactListFragment,
                transaction.add(R.id.load_conversation, easeContactListFragment));
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.load_conversation, customerFragment,
                transaction.add(R.id.load_conversation, customerFragment));
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.load_conversation, listFragment,
                transaction.add(R.id.load_conversation, listFragment));

        FragmentTransaction hideTrx = transaction
                .hide(customerFragment)
                    .hide(listFragment);
        FragmentTransaction showTrx = hideTrx.show(easeContactListFragment);
        VdsAgent.onFragmentShow(hideTrx, easeContactListFragment, showTrx);
        showTrx.commit();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed activity no longer gets
        // EventBus messages.
        EventBus.getDefault().unregister(this);
        daoHelper.close();

    }

    /**
     * Runs on the main thread because finish() is called from here; any bean id other than
     * "closePage" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(CPTransmitMessageBean bean) throws JSONException {
        if (bean.getId().equals("closePage")){
            finish();
        }
    }


    /**
     * button点击事件
     *
     * @param view
     */
    public void onTabClicked(View view) {
        // Each branch sets the target index and gives only the clicked tab its S icon. For
        // example, pressing list_btn sets index to 2, shows drawableVRListS on mTabs[2] and D
        // icons on the other two.
        switch (view.getId()) {
            case R.id.chat_btn:
                index = 0;
                mTabs[0].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableMessageS,
                        null, null);
                mTabs[1].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableCustomerD,
                        null, null);
                mTabs[2].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableVRListD,
                        null, null);
                break;
            case R.id.customer_btn:
                index = 1;
                mTabs[0].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableMessageD,
                        null, null);
                mTabs[1].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableCustomerS,
                        null, null);
                mTabs[2].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableVRListD,
                        null, null);
                break;
            case R.id.list_btn:
                index = 2;
                mTabs[0].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableMessageD,
                        null, null);
                mTabs[1].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableCustomerD,
                        null, null);
                mTabs[2].setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableVRListS,
                        null, null);
                break;
        }
        // Continuing the example, if currentTabIndex is 0 this hides fragments[0], adds
        // fragments[2] only if it is not yet attached, shows it and commits. Pressing the current
        // tab skips the transaction entirely.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                VdsAgent.onFragmentTransactionAdd(trx, R.id.fragment_container, fragments[index],
                        trx.add(R.id.fragment_container, fragments[index]));
            }
            FragmentTransaction showTrx = trx.show(fragments[index]);
            VdsAgent.onFragmentShow(trx, fragments[index], showTrx);
            showTrx.commit();
        }
        // The old tab is cleared before the new one is set, so when both indexes are equal the tab
        // still ends up selected.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

private ImCustomerDao imCustomerDao;
    private DaoMaster.DevOpenHelper daoHelper;
    /**
     * Opens or creates the "imBean" database through DevOpenHelper with write access and keeps
     * the ImCustomerDao and the helper, which onDestroy closes; the database and session are not
     * stored in fields.
     */
    public void setGreenDao() {
        SQLiteDatabase db ;
        DaoMaster mDaoMaster;
        DaoSession mDaoSession;
        daoHelper = new DaoMaster.DevOpenHelper(this, "imBean");
        db = daoHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
        imCustomerDao = mDaoSession.getImCustomerDao();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for every back key event, press and release alike, consumes it before
        // onKeyDown or onBackPressed sees it, so back never leaves this screen. Other keys pass on
        // normally.
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle hook brackets its super call with NBS begin and end markers so that the
        // monitor times that phase.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    private Button[] mTabs;
    private EaseConversationListFragment easeContactListFragment;
    private CustomerFragment customerFragment;
    private ListFragment listFragment;
    private Fragment[] fragments;
    private String url;
    /**
     * Target tab chosen by the latest click or invitation callback, in the range 0 to 2.
     */
    private int index;
    /**
     * Tab that is currently shown. It starts at 0, matching the conversation list shown in
     * onCreate, and is updated only after a switch finishes.
     */
    private int currentTabIndex;
    private Drawable drawableMessageD;
    private Drawable drawableMessageS;
    private Drawable drawableCustomerS;
    private Drawable drawableCustomerD;
    private Drawable drawableVRListS;
    private Drawable drawableVRListD;
    /**
     * Display name from the last list-item lookup, sent to ChatActivity as userName.
     */
    private String name;


}
