/*
 * Hosts an EaseChatFragment for a single conversation and keeps the content view's bottom padding
 * equal to the screen area hidden below the visible window frame, such as the area under the soft
 * keyboard. onCreate sets the layout, applies AndroidBug5497Workaround and the status bar styling,
 * and then calls initView and initData in that order. initView registers a global layout listener
 * that adjusts the padding on every layout pass. initData copies the Intent extras into the
 * fragment's arguments and adds the fragment to frame_layout.
 */
package com.elrirel.citiproject.ui.chatui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elrirel.citiproject.R;
import com.elrirel.citiproject.utils.CPStatusBarUtils;
import com.elrirel.citiproject.view.AndroidBug5497Workaround;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.hyphenate.easeui.ui.EaseChatFragment;

public class CPUserSessionActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_session);
        AndroidBug5497Workaround.assistActivity(this);
        CPStatusBarUtils.setWindowStatusBarColor(this, R.color.black);
        CPStatusBarUtils.setStatusTextColor(false,this);
        initView();
        initData();
    }

    /**
     * Maps the Intent extras onto the fragment's argument keys: toId becomes userId and toName
     * becomes userName, and chatType falls back to 1 when the extra is absent.
     */
    protected void initData(){
        //获取上个页面传过来的值
        Intent intent = getIntent();
        String fromid = intent.getStringExtra("fromid");
        String toId = intent.getStringExtra("toId");
        String toName = intent.getStringExtra("toName");
        int chatType = intent.getIntExtra("chatType", 1);
        EaseChatFragment easeChatFragment = new EaseChatFragment();
        Bundle bundle = new Bundle();
            bundle.putInt("chatType", chatType);
            bundle.putString("userId", toId);
            bundle.putString("userName", toName);

        easeChatFragment.setArguments(bundle);


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The result of add goes to VdsAgent together with the transaction it was called on, and
        // the commit is made on that result.
        FragmentTransaction addTransaction = fragmentTransaction.add(R.id.frame_layout,easeChatFragment);
        VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.frame_layout, easeChatFragment, addTransaction);
        addTransaction.commit();


    }

    protected void initView() {
        final View decorView = getWindow().getDecorView();
        final View contentView = findViewById(android.R.id.content);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                getGlobalLayoutListener(decorView, contentView));

    }

    /**
     * Both views are captured by the returned listener, which runs on every global layout of the
     * decor view for as long as it stays registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(
            final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                final Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                final int screenHeight = decorView.getContext()
                        .getResources().getDisplayMetrics().heightPixels;
                // The screen height minus the bottom of the visible frame is the height covered
                // below the window; with heightPixels 2000 and r.bottom 1200 the content gets 800
                // px of bottom padding, so it sits above that area.
                final int heightDifference = screenHeight - r.bottom;
                if (heightDifference != 0) {
                    // Comparing first means setPadding is only called when the value actually
                    // changes, not on every layout pass; both branches also set the left, top and
                    // right padding to 0.
                    if (contentView.getPaddingBottom() != heightDifference) {
                        contentView.setPadding(0, 0, 0, heightDifference);
                    }
                } else {
                    // When nothing is covered, any padding left from an earlier pass is cleared
                    // back to 0.
                    if (contentView.getPaddingBottom() != 0) {
                        contentView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        };
    }
}
