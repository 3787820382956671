/*
 * Stand-in for the camera SDK's own OnScreenHint (com.pelrofen.camera): a toast-like message
 * (layout on_screen_hint) that stays on screen until cancelled, e.g. "storage full".
 */
package com.pelrofen.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrofen.sdk.R;

public class OnScreenHint {
    private final WindowManager mWindowManager;
    private final View mView;
    private boolean mShown;

    private OnScreenHint(Context context, CharSequence text) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = LayoutInflater.from(context).inflate(R.layout.on_screen_hint, null);
        setText(text);
    }

    public static OnScreenHint makeText(Context context, CharSequence text) {
        return new OnScreenHint(context, text);
    }

    public void setText(CharSequence text) {
        ((TextView) mView.findViewById(R.id.message)).setText(text);
    }

    public void show() {
        if (mShown) return;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        mWindowManager.addView(mView, params);
        mShown = true;
    }

    public void cancel() {
        if (!mShown) return;
        mWindowManager.removeView(mView);
        mShown = false;
    }
}
