/*
 * Shows a draggable floating message button in a separate window added through WindowManager, and
 * opens ConversationActivity when it is tapped. One shared instance keeps the Context from the
 * first getInstance call together with the window parameters. A non-null floatView is what marks
 * the button as shown; dismiss() clears it so that show() can add the window again. Dragging moves
 * the window by updating layoutParams, and on release the button slides to the nearer side edge.
 * ShowBtn and GoneBtn only change the button's visibility inside the existing window.
 */
package com.elrirel.citiproject.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrirel.citiproject.R;
import com.elrirel.citiproject.ui.chatui.ui.ConversationActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.easeui.model.EaseCompat;
import com.hyphenate.media.EMCallSurfaceView;
import com.hyphenate.util.EMLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MessageConversation {

    private static final String TAG = "FloatWindow";

    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static MessageConversation instance;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    private Context context;
    private View floatView;
    private TextView btn;
    /**
     * Measured once in the constructor from the default display, and used by smoothScrollToBorder
     * to find the snap edges.
     */
    private int screenWidth;
    /**
     * Stays 0 until the runnable posted in show() reads the laid-out width.
     */
    private int floatViewWidth;
    private EMCallSurfaceView surfaceView;

    public MessageConversation(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
    }

    public static MessageConversation getInstance(Context context) {
        if (instance == null) {
            instance = new MessageConversation(context);
        }
        return instance;
    }

    public void show() {
        Log.i("FloatBtn", "初始化消息按钮");
        // A window that is already shown is not added a second time.
        if (floatView != null) {
            return;
        }
        layoutParams = new WindowManager.LayoutParams();
        // With RIGHT gravity, layoutParams.x is the distance from the right screen edge; with
        // CENTER_VERTICAL, y is the offset from the vertical center.
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.type = EaseCompat.getSupportedWindowType();
        // The window never takes key focus, so typing in the app beneath it keeps working.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatView = LayoutInflater.from(context).inflate(R.layout.message_btn, null);
        windowManager.addView(floatView, layoutParams);
        btn = (TextView) floatView.findViewById(R.id.message_btn);
        // getWidth returns 0 until layout has run, so the width is read in a runnable queued on
        // the view.
        floatView.post(new Runnable() {
            @Override
            public void run() {
                floatViewWidth = floatView.getWidth();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(context, ConversationActivity.class);
                // NEW_TASK is required because the stored context need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        btn.setOnTouchListener(new View.OnTouchListener() {
            int top, left;
            float startX = 0, startY = 0;
            boolean result = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Each press clears the drag flag and records the finger's screen position
                        // and the window's current offset as the base for the move.
                        result = false;
                        startX = event.getRawX();
                        startY = event.getRawY();
                        left = layoutParams.x;
                        top = layoutParams.y;
                        EMLog.i(TAG, "startX: " + startX + ", startY: " + startY + ", left: " + left + ", top: " + top);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        //移动超过20像素视为拖动，消费事件
                        if (Math.abs(event.getRawX() - startX) > 20 || Math.abs(event.getRawY() - startY) > 20) {
                            result = true;
                        }
                        //窗口靠右对齐，x方向偏移取反
                        int dx = (int) (startX - event.getRawX());

                        // Example: the finger moves from rawX 900 to 850 with left 0, so dx = 50
                        // and the window sits 50 px further from the right edge, following the
                        // finger to the left.
                        layoutParams.x = left + dx;
                        layoutParams.y = (int) (top + event.getRawY() - startY);
                        EMLog.i(TAG, "startX: " + (event.getRawX() - startX) + ", startY: " + (event.getRawY() - startY) + ", left: " + left + ", top: " + top);
                        windowManager.updateViewLayout(floatView, layoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        smoothScrollToBorder();
                        break;
                    }
                }
                // After a drag, returning true consumes the events so the click listener does not
                // fire on release; a press that stayed within 20 px returns false and counts as a
                // tap.
                return result;
            }
        });
    }

    public boolean isShowing() {
        return floatView != null;
    }

    public void dismiss() {
        Log.i(TAG, "dismiss: ");
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    private void smoothScrollToBorder() {
        EMLog.i(TAG, "screenWidth: " + screenWidth + ", floatViewWidth: " + floatViewWidth);
        // Example: screenWidth 1080 and floatViewWidth 120 give middle 480; an x of 300 snaps to
        // 0, flush with the right edge, and an x of 600 snaps to 960, flush with the left edge.
        int middle = screenWidth / 2 - floatViewWidth / 2;
        int destination = (layoutParams.x < middle) ? 0 : (screenWidth - floatViewWidth);
        // y is captured once so the animation moves only x.
        final int top = layoutParams.y;
        final int source = layoutParams.x;
        ValueAnimator animator = ValueAnimator.ofInt(source, destination);
        animator.setDuration(100).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stops updating a window that dismiss() removed while the animation was still
                // running.
                if (floatView == null) {
                    return;
                }
                int value = (Integer) animation.getAnimatedValue();
                EMLog.i(TAG, "onAnimationUpdate, value: " + value);
                layoutParams.x = value;
                layoutParams.y = top;
                windowManager.updateViewLayout(floatView, layoutParams);
            }
        });
        animator.start();
    }

    public void ShowBtn() {
        if (floatView != null) {
            Log.i("FloatBtn", "ShowBtn-------------------------------");
            // Only the button's visibility changes; the window stays added, so isShowing keeps
            // returning true while the button is gone.
            btn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) btn, View.VISIBLE);
        } else {
            // When no window exists yet, the button is created and shown instead.
            show();
        }
    }

    public void GoneBtn() {
        // Does nothing when the window was never shown or has been dismissed.
        if (floatView != null) {
            Log.i("FloatBtn", "GoneBtn-------------------------------");
            btn.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) btn, View.GONE);
        }
    }
}
