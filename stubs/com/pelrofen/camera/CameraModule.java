/*
 * Stand-in for the camera SDK's own CameraModule (com.pelrofen.camera): what a capture hook gets to
 * steer the camera screen (CaptureActivity implements it and passes itself to the hooks).
 */
package com.pelrofen.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

public interface CameraModule {
    void setMode(int mode);

    Camera.Size getOptimalPreviewSize(int width, int height);

    void reCapture();

    void jump(Intent intent, boolean finish);

    void finish(Intent intent, int resultCode);

    Context getContext();

    void pausePreviewCallback();

    void resumePreviewCallback(long delayMillis);

    void addView(View child, ViewGroup.LayoutParams params);

    void addViewToFrame(View child, ViewGroup.LayoutParams params);

    void addViewToControl(View child, ViewGroup.LayoutParams params);

    void removeView(View child);
}
