/*
 * Manages one system overlay shown during screen sharing, holding a stop button that posts
 * "closeDeskShare" over EventBus. It follows the same singleton and show/dismiss pattern as
 * CallFloatWindow: floatView being non-null means the overlay is attached, so a repeated show is
 * ignored and a repeated dismiss does nothing. The button does not remove the overlay; the handler
 * of the event is expected to call dismiss.
 */
package com.elrirel.citiproject.ui.chatui.conference;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.elrirel.citiproject.R;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.hyphenate.easeui.model.EaseCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * 屏幕共享悬浮窗：共享中提示与“结束共享”按钮（通知会议页面 closeDeskShare）
 */
public class DeskShareWindow {
    private static DeskShareWindow instance;

    private final Context context;
    private final WindowManager windowManager;
    private View floatView;

    private DeskShareWindow(Context context) {
        // Only the application context is kept, so the overlay outlives whichever activity
        // requested it.
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized DeskShareWindow getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DeskShareWindow(context);
        }
        return instance;
    }

    public void show() {
        if (floatView != null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Placed at the top left, leaving the top right free for the call overlay. It is not
        // focusable, so touches outside it and key input go to the app being shared.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.type = EaseCompat.getSupportedWindowType();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatView = LayoutInflater.from(context).inflate(R.layout.float_window_desk_share, null);
        floatView.findViewById(R.id.btn_stop_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts the event; the overlay stays until dismiss is called.
                EventBus.getDefault().post(new CPTransmitMessageBean("closeDeskShare", "", ""));
            }
        });
        windowManager.addView(floatView, layoutParams);
    }

    public void dismiss() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }
}
