/*
 * Stand-in for the camera SDK's own FocusManager (com.pelrofen.camera): the focus state of the
 * camera screen (idle, focusing, focused, failed), focus before a shot, tap to focus (focus and
 * metering areas), the focus mode from the settings, the focus indicator and focus sound.
 */
package com.pelrofen.camera;

import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrofen.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class FocusManager {
    private static final String TAG = "FocusManager";
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    /** Focusing, and the shutter was pressed: shoot when focus ends. */
    private static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_FAIL = 4;
    /** A tap's focus area stays this long after focusing ends. */
    private static final int RESET_TOUCH_FOCUS_DELAY = 3000;
    /** Half the side of a tap's area in driver coordinates (-1000..1000). */
    private static final int AREA_HALF = 100;

    /** What the camera screen does for the focus manager. */
    public interface Listener {
        void autoFocus();

        void cancelAutoFocus();

        boolean capture();

        void setFocusParameters();
    }

    private final ComboPreferences mPreferences;
    private final String mDefaultFocusMode;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = STATE_IDLE;
    private boolean mInitialized;
    private Listener mListener;
    private View mFocusIndicatorRotateLayout;
    private View mFocusIndicator;
    private View mPreviewFrame;
    private boolean mMirror;
    private int mDisplayOrientation;
    private Camera.Parameters mParameters;
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;
    private boolean mAeAwbLock;
    private List<Camera.Area> mFocusArea;
    private List<Camera.Area> mMeteringArea;
    private String mOverrideFocusMode;
    private SoundPool mSoundPool;
    private int mSoundId;

    private final Runnable mResetTouchFocus = new Runnable() {
        @Override
        public void run() {
            cancelAutoFocus();
        }
    };

    public FocusManager(ComboPreferences preferences, String defaultFocusMode) {
        mPreferences = preferences;
        mDefaultFocusMode = defaultFocusMode;
    }

    public void initialize(View focusIndicatorRotateLayout, View previewFrame, Listener listener,
            boolean mirror, int displayOrientation) {
        mFocusIndicatorRotateLayout = focusIndicatorRotateLayout;
        mFocusIndicator = focusIndicatorRotateLayout == null ? null
                : focusIndicatorRotateLayout.findViewById(R.id.focus_indicator);
        mPreviewFrame = previewFrame;
        mListener = listener;
        mMirror = mirror;
        mDisplayOrientation = displayOrientation;
        mInitialized = mParameters != null && listener != null;
        updateFocusUI();
    }

    /** The camera's abilities: areas and focus modes. */
    public void initializeParameters(Camera.Parameters parameters) {
        mParameters = parameters;
        mFocusAreaSupported = parameters.getMaxNumFocusAreas() > 0
                && isSupported(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes());
        mMeteringAreaSupported = parameters.getMaxNumMeteringAreas() > 0;
        mInitialized = mListener != null;
    }

    public void initializeSoundPlayer(AssetFileDescriptor fd) {
        releaseSoundPlayer();
        mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        mSoundId = mSoundPool.load(fd, 1);
    }

    public void releaseSoundPlayer() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /** Starts focusing (the screen's periodic focus). */
    public void autoFocus() {
        if (!mInitialized || !needAutoFocusCall()) return;
        mHandler.removeCallbacks(mResetTouchFocus);
        mListener.autoFocus();
        mState = STATE_FOCUSING;
        updateFocusUI();
    }

    /** Lets the focus go after {@code delay} ms, so the next focus starts afresh. */
    public void cancelAutoFocusDelay(int delay) {
        mHandler.removeCallbacks(mResetTouchFocus);
        mHandler.postDelayed(mResetTouchFocus, delay);
    }

    private void cancelAutoFocus() {
        if (mState == STATE_FOCUSING_SNAP_ON_FINISH) return;
        resetTouchFocus();
        if (mInitialized && mState != STATE_IDLE) mListener.cancelAutoFocus();
        mState = STATE_IDLE;
        updateFocusUI();
        mHandler.removeCallbacks(mResetTouchFocus);
    }

    /** Shutter half-press: focus first where the mode needs it. */
    public void onShutterDown() {
        if (mInitialized && needAutoFocusCall() && mState == STATE_IDLE) autoFocus();
    }

    /** Shutter released without a shot: let the focus go. */
    public void onShutterUp() {
        if (mInitialized && needAutoFocusCall() && (mState == STATE_SUCCESS || mState == STATE_FAIL)) {
            cancelAutoFocus();
        }
    }

    /** The shutter: shoot now when focused (or no focus needed), else when focusing ends. */
    public void doSnap() {
        if (!mInitialized) return;
        if (!needAutoFocusCall() || mState == STATE_SUCCESS || mState == STATE_FAIL) {
            capture();
        } else if (mState == STATE_FOCUSING) {
            mState = STATE_FOCUSING_SNAP_ON_FINISH;
        } else if (mState == STATE_IDLE) {
            autoFocus();
            mState = STATE_FOCUSING_SNAP_ON_FINISH;
        }
    }

    /** A long press focuses afresh and then shoots. */
    public void shutterLongPressed() {
        if (!mInitialized) return;
        if (!needAutoFocusCall()) {
            capture();
            return;
        }
        if (mState != STATE_FOCUSING && mState != STATE_FOCUSING_SNAP_ON_FINISH) autoFocus();
        mState = STATE_FOCUSING_SNAP_ON_FINISH;
    }

    private void capture() {
        if (mListener.capture()) {
            mState = STATE_IDLE;
            mHandler.removeCallbacks(mResetTouchFocus);
        }
    }

    public void onShutter() {
        resetTouchFocus();
        updateFocusUI();
    }

    public void onAutoFocus(boolean focused) {
        if (mState == STATE_FOCUSING_SNAP_ON_FINISH) {
            mState = focused ? STATE_SUCCESS : STATE_FAIL;
            updateFocusUI();
            capture();
        } else if (mState == STATE_FOCUSING) {
            mState = focused ? STATE_SUCCESS : STATE_FAIL;
            updateFocusUI();
            if (focused && mSoundPool != null) mSoundPool.play(mSoundId, 1f, 1f, 0, 0, 1f);
            if (mFocusArea != null) mHandler.postDelayed(mResetTouchFocus, RESET_TOUCH_FOCUS_DELAY);
        }
    }

    public boolean isFocusCompleted() {
        return mState == STATE_SUCCESS || mState == STATE_FAIL;
    }

    /** A tap on the preview: focus and meter on that spot. */
    public boolean onTouch(MotionEvent e) {
        if (!mInitialized || mState == STATE_FOCUSING_SNAP_ON_FINISH || mPreviewFrame == null) return false;
        if (mState == STATE_FOCUSING || mState == STATE_SUCCESS || mState == STATE_FAIL) cancelAutoFocus();
        int w = mPreviewFrame.getWidth(), h = mPreviewFrame.getHeight();
        if (w == 0 || h == 0) return false;
        Rect area = toDriverArea(e.getX(), e.getY(), w, h);
        if (mFocusAreaSupported) {
            mFocusArea = new ArrayList<Camera.Area>();
            mFocusArea.add(new Camera.Area(area, 1));
        }
        if (mMeteringAreaSupported) {
            mMeteringArea = new ArrayList<Camera.Area>();
            mMeteringArea.add(new Camera.Area(new Rect(area), 1));
        }
        placeIndicator(Math.round(e.getX()), Math.round(e.getY()));
        mListener.setFocusParameters();
        if (mFocusAreaSupported && e.getAction() == MotionEvent.ACTION_UP) {
            autoFocus();
        } else {
            updateFocusUI();
            mHandler.removeCallbacks(mResetTouchFocus);
            mHandler.postDelayed(mResetTouchFocus, RESET_TOUCH_FOCUS_DELAY);
        }
        return true;
    }

    /** A tap in the preview (w x h) as a square in the driver's -1000..1000 space. */
    private Rect toDriverArea(float x, float y, int w, int h) {
        float nx = x / w * 2000f - 1000f, ny = y / h * 2000f - 1000f;
        double a = Math.toRadians(-mDisplayOrientation);
        float dx = (float) (nx * Math.cos(a) - ny * Math.sin(a));
        float dy = (float) (nx * Math.sin(a) + ny * Math.cos(a));
        if (mMirror) dx = -dx;
        int cx = clamp(Math.round(dx), -1000 + AREA_HALF, 1000 - AREA_HALF);
        int cy = clamp(Math.round(dy), -1000 + AREA_HALF, 1000 - AREA_HALF);
        return new Rect(cx - AREA_HALF, cy - AREA_HALF, cx + AREA_HALF, cy + AREA_HALF);
    }

    private static int clamp(int x, int min, int max) {
        return x < min ? min : (x > max ? max : x);
    }

    private void placeIndicator(int x, int y) {
        if (mFocusIndicatorRotateLayout == null
                || !(mFocusIndicatorRotateLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) return;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mFocusIndicatorRotateLayout.getLayoutParams();
        int half = Math.max(mFocusIndicatorRotateLayout.getWidth(), Util.dpToPixel(60)) / 2;
        p.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        p.setMargins(Math.max(0, x - half), Math.max(0, y - half), 0, 0);
        mFocusIndicatorRotateLayout.requestLayout();
    }

    /** Back to focusing on the whole picture. */
    public void resetTouchFocus() {
        mFocusArea = null;
        mMeteringArea = null;
        if (mFocusIndicatorRotateLayout != null
                && mFocusIndicatorRotateLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mFocusIndicatorRotateLayout.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            mFocusIndicatorRotateLayout.requestLayout();
        }
    }

    private void updateFocusUI() {
        if (mFocusIndicator == null) return;
        int res;
        switch (mState) {
            case STATE_FOCUSING:
            case STATE_FOCUSING_SNAP_ON_FINISH: res = R.drawable.ic_focus_focusing; break;
            case STATE_SUCCESS: res = R.drawable.ic_focus_focused; break;
            case STATE_FAIL: res = R.drawable.ic_focus_failed; break;
            default: res = 0;
        }
        final int drawable = res;
        mFocusIndicator.post(new Runnable() {
            @Override
            public void run() {
                mFocusIndicator.setBackgroundResource(drawable);
            }
        });
    }

    public void onPreviewStarted() {
        mState = STATE_IDLE;
    }

    public void onPreviewStopped() {
        mState = STATE_IDLE;
        resetTouchFocus();
        updateFocusUI();
    }

    public void removeMessages() {
        mHandler.removeCallbacks(mResetTouchFocus);
    }

    public void setAeAwbLock(boolean lock) {
        mAeAwbLock = lock;
    }

    public boolean getAeAwbLock() {
        return mAeAwbLock;
    }

    public List<Camera.Area> getFocusAreas() {
        return mFocusArea;
    }

    public List<Camera.Area> getMeteringAreas() {
        return mMeteringArea;
    }

    /** A scene mode's own focus mode, or null to use the settings again. */
    public void overrideFocusMode(String focusMode) {
        mOverrideFocusMode = focusMode;
    }

    /** The focus mode to set: an override, auto for a tap, else the setting if the camera has it. */
    public String getFocusMode() {
        if (mOverrideFocusMode != null) return mOverrideFocusMode;
        if (mParameters == null) return mDefaultFocusMode;
        List<String> supported = mParameters.getSupportedFocusModes();
        if (mFocusAreaSupported && mFocusArea != null) return Camera.Parameters.FOCUS_MODE_AUTO;
        String mode = mPreferences.getString("pref_camera_focusmode_key", mDefaultFocusMode);
        if (isSupported(mode, supported)) return mode;
        if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO, supported)) return Camera.Parameters.FOCUS_MODE_AUTO;
        return mParameters.getFocusMode();
    }

    /** Fixed-focus modes need no focusing before a shot. */
    private boolean needAutoFocusCall() {
        String mode = getFocusMode();
        return mode != null && !mode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
                && !mode.equals(Camera.Parameters.FOCUS_MODE_FIXED)
                && !mode.equals(Camera.Parameters.FOCUS_MODE_EDOF);
    }

    public boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }
}
