/*
 * Stand-in for the camera SDK's own CameraDeviceUtil (com.pelrofen.camera): the default camera and
 * smooth zoom on android.hardware.Camera.
 */
package com.pelrofen.camera;

import android.hardware.Camera;

public class CameraDeviceUtil {
    /** The first back-facing camera, else camera 0. */
    public static int getDefaultCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i;
        }
        return 0;
    }

    public static void startSmoothZoom(Camera camera, int value) {
        if (camera != null) camera.startSmoothZoom(value);
    }

    public static void stopSmoothZoom(Camera camera) {
        if (camera != null) camera.stopSmoothZoom();
    }

    public static void setZoomChangeListener(Camera camera, Camera.OnZoomChangeListener listener) {
        if (camera != null) camera.setZoomChangeListener(listener);
    }

    /** A zoom listener that also gets the camera; create() gives the platform listener. */
    public abstract static class OnZoomChangeListenerProxy {
        public abstract void onZoomChange(int value, boolean stopped, Camera camera);

        public Camera.OnZoomChangeListener create() {
            return new Camera.OnZoomChangeListener() {
                @Override
                public void onZoomChange(int value, boolean stopped, Camera camera) {
                    OnZoomChangeListenerProxy.this.onZoomChange(value, stopped, camera);
                }
            };
        }
    }
}
