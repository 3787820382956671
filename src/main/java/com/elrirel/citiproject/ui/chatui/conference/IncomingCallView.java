/*
 * Ringing screen for a conference invite: it shows the invite text and forwards pickup and reject
 * clicks to a single optional listener. Until setOnActionListener is called, both buttons are
 * ignored, and passing null turns them off again.
 */
package com.elrirel.citiproject.ui.chatui.conference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrirel.citiproject.R;

/**
 * 会议来电（响铃）界面：邀请提示，接听与拒绝按钮
 */
public class IncomingCallView extends FrameLayout {

    /**
     * Each callback receives the clicked button so a listener can tell where the tap came from.
     */
    public interface OnActionListener {
        void onPickupClick(View view);

        void onRejectClick(View view);
    }

    private final TextView inviteInfo;
    private OnActionListener onActionListener;

    public IncomingCallView(Context context) {
        this(context, null);
    }

    public IncomingCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_incoming_call, this);
        inviteInfo = findViewById(R.id.tv_invite_info);
        findViewById(R.id.btn_pickup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check drops clicks made before a listener is set instead of crashing.
                if (onActionListener != null) {
                    onActionListener.onPickupClick(v);
                }
            }
        });
        findViewById(R.id.btn_reject).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener != null) {
                    onActionListener.onRejectClick(v);
                }
            }
        });
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void setInviteInfo(String info) {
        inviteInfo.setText(info);
    }
}
