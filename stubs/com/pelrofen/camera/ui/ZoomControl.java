/*
 * Stand-in for the camera SDK's own ZoomControl (com.pelrofen.camera.ui): zoom out, a slider and
 * zoom in. Without smooth zoom the buttons step the zoom; with it, holding a button zooms until
 * released (states ZOOM_IN, ZOOM_OUT, ZOOM_STOP).
 */
package com.pelrofen.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pelrofen.sdk.R;

public class ZoomControl extends LinearLayout {
    public static final int ZOOM_IN = 0;
    public static final int ZOOM_OUT = 1;
    public static final int ZOOM_STOP = 2;

    public interface OnZoomChangedListener {
        void onZoomValueChanged(int index);

        void onZoomStateChanged(int state);
    }

    private final RotateImageView mZoomIn, mZoomOut;
    private final SeekBar mSlider;
    private OnZoomChangedListener mListener;
    private boolean mSmoothZoomSupported;
    private boolean mSetting;
    private int mZoomMax, mZoomIndex;

    public ZoomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mZoomOut = button(R.drawable.ic_zoom_out, "缩小", -1, ZOOM_OUT);
        mSlider = new SeekBar(context);
        addView(mSlider, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mZoomIn = button(R.drawable.ic_zoom_in, "放大", 1, ZOOM_IN);
        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!mSetting) changeZoom(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private RotateImageView button(int icon, String word, final int step, final int state) {
        RotateImageView b = new RotateImageView(getContext());
        b.setImageResource(icon);
        b.setContentDescription(word);
        b.setClickable(true);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSmoothZoomSupported) changeZoom(mZoomIndex + step);
            }
        });
        b.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (mSmoothZoomSupported && mListener != null) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) mListener.onZoomStateChanged(state);
                    if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                        mListener.onZoomStateChanged(ZOOM_STOP);
                    }
                }
                return false;
            }
        });
        addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return b;
    }

    private void changeZoom(int index) {
        index = Math.max(0, Math.min(mZoomMax, index));
        if (index == mZoomIndex) return;
        setZoomIndex(index);
        if (mListener != null) mListener.onZoomValueChanged(index);
    }

    public void setOnZoomChangeListener(OnZoomChangedListener listener) {
        mListener = listener;
    }

    public void setZoomMax(int zoomMax) {
        mZoomMax = zoomMax;
        mSetting = true;
        mSlider.setMax(zoomMax);
        mSetting = false;
    }

    public void setZoomIndex(int index) {
        mZoomIndex = index;
        mSetting = true;
        mSlider.setProgress(index);
        mSetting = false;
    }

    public void setSmoothZoomSupported(boolean smoothZoomSupported) {
        mSmoothZoomSupported = smoothZoomSupported;
    }

    public void setDegree(int degree) {
        mZoomIn.setOrientation(degree);
        mZoomOut.setOrientation(degree);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mSlider == null) return;
        mZoomIn.setEnabled(enabled);
        mZoomOut.setEnabled(enabled);
        mSlider.setEnabled(enabled);
    }
}
