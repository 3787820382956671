// Stand-in for superrtc (Hyphenate's native RTC engine; not served): screen capture for the
// desktop stream. Real capture needs a MediaProjection and the engine; init(Activity) asks the
// user for the projection (startActivityForResult, request code 1000, whose result the activity
// hands to start()); start() only marks the capture running and hands the callback one frame
// drawn from that activity, stop() marks it idle.
package com.superrtc.mediamanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.projection.MediaProjectionManager;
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

    private static final int REQUEST_CODE_PROJECTION = 1000;

    public void init(Activity activity) {
        this.activity = activity;
        MediaProjectionManager projection = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(projection.createScreenCaptureIntent(), REQUEST_CODE_PROJECTION);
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
