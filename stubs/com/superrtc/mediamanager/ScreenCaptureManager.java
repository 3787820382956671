// Stand-in for superrtc (Hyphenate's native RTC engine; not served): screen capture for the
// desktop stream. Real capture needs a MediaProjection and the engine; here start() only marks
// the capture running and hands the callback one frame drawn from the activity given to
// init(Activity), stop() marks it idle.
package com.superrtc.mediamanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenCaptureManager {
    public enum State { IDLE, RUNNING }

    public interface ScreenCaptureCallback {
        void onBitmap(Bitmap bitmap);
    }

    private static ScreenCaptureManager instance;

    public State state = State.IDLE;
    private Activity activity;
    private ScreenCaptureCallback callback;

    public static synchronized ScreenCaptureManager getInstance() {
        if (instance == null) {
            instance = new ScreenCaptureManager();
        }
        return instance;
    }

    public void init() {
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setScreenCaptureCallback(ScreenCaptureCallback callback) {
        this.callback = callback;
    }

    public void start(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || state == State.RUNNING) {
            return;
        }
        state = State.RUNNING;
        if (activity != null && callback != null) {
            View screen = activity.getWindow().getDecorView();
            if (screen.getWidth() > 0 && screen.getHeight() > 0) {
                Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(frame));
                callback.onBitmap(frame);
            }
        }
    }

    public void stop() {
        state = State.IDLE;
        activity = null;
    }
}
