/*
 * Stand-in for the camera SDK's own ShutterButton (com.pelrofen.camera): the shutter; pressing it
 * asks for focus, a click shoots, a long press focuses afresh and shoots.
 */
package com.pelrofen.camera;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.camera.ui.RotateImageView;

public class ShutterButton extends RotateImageView {
    /** With the filter on, a click this soon after the last one is dropped. */
    private static final long FILTER_MS = 500;

    public interface OnShutterButtonListener {
        void onShutterButtonFocus(boolean pressed);

        void onShutterButtonClick();
    }

    public interface OnShutterButtonLongPressListener {
        void onShutterButtonLongPressed();
    }

    private OnShutterButtonListener mListener;
    private OnShutterButtonLongPressListener mLongPressListener;
    private boolean mOldPressed;
    private boolean mFilter = true;
    private long mLastClick = -FILTER_MS;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongPressListener == null) return false;
                mLongPressListener.onShutterButtonLongPressed();
                return true;
            }
        });
    }

    public void setOnShutterButtonListener(OnShutterButtonListener listener) {
        mListener = listener;
    }

    public void setOnShutterButtonLongPressListener(OnShutterButtonLongPressListener listener) {
        mLongPressListener = listener;
    }

    public void enableFilter(boolean enabled) {
        mFilter = enabled;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final boolean pressed = isPressed();
        if (pressed != mOldPressed) {
            mOldPressed = pressed;
            if (mListener != null) mListener.onShutterButtonFocus(pressed);
        }
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        long now = SystemClock.uptimeMillis();
        if (mFilter && now - mLastClick < FILTER_MS) return result;
        mLastClick = now;
        if (mListener != null && getVisibility() == View.VISIBLE && isEnabled()) mListener.onShutterButtonClick();
        return result;
    }
}
