/*
 * Shows a one-to-one call screen whose buttons call the SDK call manager to answer, reject or end
 * the call. The activity registers itself as a call-state listener at the end of onCreate and
 * removes itself in onDestroy. ACCEPTED switches the screen to talking mode, and DISCONNECTED
 * closes it.
 */
package com.elrirel.citiproject.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrirel.citiproject.R;
import com.hyphenate.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 环信一对一语音来电：显示来电人（name，没有时为账号 username），接听、拒绝、挂断；通话结束关闭页面
 */
public class VoiceCallActivity extends AppCompatActivity implements EMCallStateChangeListener {
    private static final String TAG = "CallActivity";
    private TextView stateView;
    private View answerLayout;
    private View hangupButton;

    /**
     * Subclasses override this to supply another layout. Any replacement must still contain every
     * view id that onCreate looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_voice_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.tv_call_name)).setText(name != null ? name : getIntent().getStringExtra("username"));
        stateView = findViewById(R.id.tv_call_state);
        answerLayout = findViewById(R.id.layout_answer);
        hangupButton = findViewById(R.id.btn_call_hangup);
        // An incoming call shows the answer and reject controls, while an outgoing call (the
        // default when the extra is missing) shows only the hang-up button.
        boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
        stateView.setText(isComingCall ? R.string.call_incoming : R.string.call_connecting);
        answerLayout.setVisibility(isComingCall ? View.VISIBLE : View.GONE);
        hangupButton.setVisibility(isComingCall ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_call_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EMClient.getInstance().callManager().answerCall();
                } catch (HyphenateException e) {
                    Log.e(TAG, "answer: " + e.getMessage());
                    // Only a failed answer closes the screen. A successful answer waits for
                    // ACCEPTED to switch the controls.
                    finish();
                }
            }
        });
        findViewById(R.id.btn_call_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EMClient.getInstance().callManager().rejectCall();
                } catch (HyphenateException e) {
                    Log.e(TAG, "reject: " + e.getMessage());
                }
                // Reject and hang-up both close the screen even when the SDK throws, so the user
                // is never left on a dead call view.
                finish();
            }
        });
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EMClient.getInstance().callManager().endCall();
                } catch (HyphenateException e) {
                    Log.e(TAG, "hang up: " + e.getMessage());
                }
                finish();
            }
        });
        // Registering last means the fields used in onCallStateChanged are already set when the
        // first callback arrives.
        EMClient.getInstance().callManager().addCallStateChangeListener(this);
    }

    @Override
    public void onCallStateChanged(CallState callState, CallError error) {
        if (callState == CallState.ACCEPTED) {
            stateView.setText(R.string.call_talking);
            answerLayout.setVisibility(View.GONE);
            hangupButton.setVisibility(View.VISIBLE);
        } else if (callState == CallState.DISCONNECTED) {
            // Other states leave the screen unchanged.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener keeps the call manager from holding onto, and calling back into, a
        // destroyed activity.
        EMClient.getInstance().callManager().removeCallStateChangeListener(this);
        super.onDestroy();
    }
}
