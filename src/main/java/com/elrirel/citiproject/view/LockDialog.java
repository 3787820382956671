/*
 * A dialog that asks for the stored gesture pattern and cannot be left with the back key. A drawn
 * pattern is turned into a string and compared with the value saved under Constants.USER_CODE in
 * the app's shared preferences. A match dismisses the dialog; a miss shows the wrong state and
 * locks input for about one second. The forgot link wipes the stored pattern and tells the host,
 * by broadcast or through the handler passed in, depending on mainActivityTag.
 */
package com.elrirel.citiproject.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.utils.Constants;

import java.util.List;

public class LockDialog extends Dialog {

    private LockPatternView lockPatternView;
    private TextView textView;
    private TextView forget_pass;
    Context mContext;
    /**
     * Chooses how the forgot-password click is reported: true sends a broadcast, false posts to
     * mHandler.
     */
    Boolean mainActivityTag = false;
    /**
     * Handler supplied by the host; used only on the forgot-password path when mainActivityTag is
     * false.
     */
    private Handler mHandler;

    /**
     * Bound to the thread that builds the dialog, normally the UI thread, so the reset after a
     * wrong pattern may touch views; any message re-enables input and clears the drawn cells.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            lockPatternView.enableInput();
            lockPatternView.clearPattern();
        }
    };


    public LockDialog(Context context, int themeResId, boolean actvityTag , Handler handler) {
        super(context, themeResId);
        mContext = context;
        mainActivityTag = actvityTag;
        mHandler = handler;
    }

    public LockDialog(Context context, boolean actvityTag , Handler handler) {
        super(context);
        mContext = context;
        mainActivityTag = actvityTag;
        mHandler = handler;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after this layout is set, so initView must run after it.
        setContentView(R.layout.activity_lock_setup);
        initView();
    }

    private void initView(){
        textView = (TextView) findViewById(R.id.lock_title);
        forget_pass = (TextView) findViewById(R.id.lock_forget_password);
        forget_pass.setVisibility(View.VISIBLE);
        lockPatternView = (LockPatternView)findViewById(R.id.lock_pattern_view);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCleared() {
                // Restores the prompt once the wrong pattern has been cleared by the delayed
                // reset.
                textView.setText("请输入手势密码");
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {

                SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
                // A missing entry reads as the text "null", the same value the forgot link writes.
                String lockString = sharedPreferences.getString(Constants.USER_CODE,"null");
                if(lockString.equals(LockPatternView.patternToString(pattern))){
                    // Correct pattern: the dialog closes with no message to the host.
                    dismiss();
                }else{
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    textView.setText("请重新绘制");
                    // Input stays off until the message from waitForClearParttern arrives about
                    // one second later, so no second attempt can be drawn while the wrong pattern
                    // is shown.
                    lockPatternView.disableInput();
                    waitForClearParttern();
                }
            }
        });

        forget_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mainActivityTag){
                    // The extras come=SignaPlugin and action=3008 let the receiver tell this
                    // request apart from other broadcasts on the same action.
                    Intent broadcastIntent = new Intent("com.xinchen.MESSAGE_RECEIVED_ACTION");
                    broadcastIntent.putExtra("come","SignaPlugin");
                    broadcastIntent.putExtra("action",3008);
                    mContext.sendBroadcast(broadcastIntent);
                    SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
                    // commit writes synchronously, so the stored pattern is gone before the dialog
                    // closes.
                    sharedPreferences.edit().putString(Constants.USER_CODE,"null").commit();
                    dismiss();
                }else{
                    Message message  = new Message();
                    // what=100000 marks this message as the forgot-password request for the host
                    // handler.
                    message.what=100000;
                    mHandler.sendMessage(message);
                    SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
                    sharedPreferences.edit().putString(Constants.USER_CODE,"null").commit();
                    dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Sleeps on a new thread rather than the UI thread, then sends an empty message to handler; if
     * the sleep is interrupted the message is still sent, only sooner.
     */
    public void waitForClearParttern(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(new Message());
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog closes only through the right
        // pattern or the forgot link.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
