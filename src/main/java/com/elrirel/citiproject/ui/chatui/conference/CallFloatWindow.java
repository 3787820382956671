/*
 * Manages one system overlay that shows up to three conference video tiles plus alert, recording,
 * position and hang-up controls while the conference screen is not in front. Callers use
 * getInstance, then show, then the update and isShow methods, and finally dismiss. floatView
 * doubles as the "is shown" flag: every update method returns without effect while it is null.
 * Tapping the overlay reopens ConferenceActivity, and the hang-up button posts an "exitCall"
 * EventBus message instead of ending the call itself.
 */
package com.elrirel.citiproject.ui.chatui.conference;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrirel.citiproject.R;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.ui.chatui.ui.ConferenceActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.easeui.model.EaseCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * 通话悬浮窗：会议页面退到后台时显示自己、投保人、被保人三路画面，
 * 提示信息、录制标记、位置与挂断按钮；点击悬浮窗回到会议页面。
 */
public class CallFloatWindow {
    /**
     * Shared instance, rebuilt when getInstance is called with a context whose application context
     * differs from the stored one.
     */
    private static CallFloatWindow instance;

    private final Context context;
    private final WindowManager windowManager;
    private View floatView;
    private ConferenceMemberView selfView;
    private ConferenceMemberView policyView;
    private ConferenceMemberView insuredView;
    private TextView alertView;
    private TextView recordingView;
    private TextView positionView;
    private View buttonLayout;

    private CallFloatWindow(Context context) {
        // Keeps only the application context, so the overlay does not hold a reference to a
        // short-lived activity.
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized CallFloatWindow getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CallFloatWindow(context);
        }
        return instance;
    }

    public void show() {
        // Calling show twice adds nothing, because the overlay is already attached.
        if (floatView != null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Pinned to the top right and sized to its content. FLAG_NOT_FOCUSABLE lets key input go
        // to whatever is underneath.
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.type = EaseCompat.getSupportedWindowType();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatView = LayoutInflater.from(context).inflate(R.layout.float_window_call, null);
        selfView = floatView.findViewById(R.id.float_self_view);
        policyView = floatView.findViewById(R.id.float_policy_view);
        insuredView = floatView.findViewById(R.id.float_insured_view);
        alertView = floatView.findViewById(R.id.float_alert);
        recordingView = floatView.findViewById(R.id.float_recording);
        positionView = floatView.findViewById(R.id.float_position);
        buttonLayout = floatView.findViewById(R.id.float_btn_layout);
        //点击回到会议页面
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK is needed because the start comes from the application context, not
                // from an activity.
                context.startActivity(new Intent(context, ConferenceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        floatView.findViewById(R.id.float_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay stays up after this post; whoever handles "exitCall" is expected to
                // call dismiss.
                EventBus.getDefault().post(new CPTransmitMessageBean("exitCall", "", ""));
            }
        });
        windowManager.addView(floatView, layoutParams);
    }

    public void dismiss() {
        if (floatView != null) {
            // Clearing floatView after removal lets a later show attach a fresh overlay and turns
            // all update methods into no-ops.
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    public boolean isShowing() {
        return floatView != null;
    }

    /**
     * 把一路流显示到悬浮窗：slot 为 self（自己）、policy（投保人）、insured（被保人）
     */
    public void update(EMConferenceStream stream, String slot) {
        if (floatView == null) {
            return;
        }
        ConferenceMemberView view;
        String name;
        // "self" routes the local camera into selfView. Any other slot value that is not "policy"
        // is treated as the insured person.
        if ("self".equals(slot)) {
            view = selfView;
            name = CPPluginNameSet.userName;
            EMClient.getInstance().conferenceManager().updateLocalSurfaceView(view.getSurfaceView());
        } else {
            boolean policy = "policy".equals(slot);
            view = policy ? policyView : insuredView;
            name = policy ? CPPluginNameSet.hxAppntNickName : CPPluginNameSet.hxInsureNickName;
            // An empty nickname falls back to the stream's account name, so the tile is never left
            // without a label.
            if (name.isEmpty()) {
                name = stream.getUsername();
            }
            // Remote tiles are made visible when a stream is bound; the self tile's visibility is
            // left as it is.
            view.setVisibility(View.VISIBLE);
            EMClient.getInstance().conferenceManager().updateRemoteSurfaceView(stream.getStreamId(), view.getSurfaceView());
        }
        // The account name is stored on the view while the display name is what the tile shows.
        view.setName(stream.getUsername());
        view.setUsername(name);
        view.setVideoOff(stream.isVideoOff());
        view.setAudioOff(stream.isAudioOff());
    }

    /**
     * 提示信息，type 为提示类型（1 为需要处理的提醒，以醒目颜色显示），msg 为空时隐藏
     */
    public void isShowAlert(int type, String msg) {
        if (floatView == null) {
            return;
        }
        alertView.setText(msg);
        alertView.setBackgroundResource(type == 1 ? R.color.float_alert_warn : R.color.float_alert_info);
        // The text and colour are set even when hidden. A message of only spaces, such as "  ",
        // hides the bar.
        alertView.setVisibility(msg == null || msg.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** 录制中标记 */
    public void isShowTextBtn(boolean show) {
        if (floatView != null) {
            recordingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** 投保人、被保人名称 */
    public void isShowName(boolean show) {
        if (floatView != null) {
            int visibility = show ? View.VISIBLE : View.GONE;
            // Toggles the name label inside both remote tiles; the self tile's label is not
            // affected.
            policyView.findViewById(R.id.tv_member_name).setVisibility(visibility);
            insuredView.findViewById(R.id.tv_member_name).setVisibility(visibility);
        }
    }

    /** 挂断按钮 */
    public void isShowBtn(boolean show) {
        if (floatView != null) {
            buttonLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** 营销员位置 */
    public void isShowPosition(boolean show) {
        if (floatView != null) {
            positionView.setText(CPPluginNameSet.salesmanPosition);
            // The position stays hidden when salesmanPosition is empty, even if show is true.
            positionView.setVisibility(show && !CPPluginNameSet.salesmanPosition.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void showInsureView(boolean show) {
        if (floatView != null) {
            insuredView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showPolicyView(boolean show) {
        if (floatView != null) {
            policyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
