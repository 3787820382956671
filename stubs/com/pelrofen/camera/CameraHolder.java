/*
 * Stand-in for the camera SDK's own CameraHolder (com.pelrofen.camera): knows the device's cameras
 * and holds the one camera the screen has open (android.hardware.Camera).
 */
package com.pelrofen.camera;

import android.hardware.Camera;

public class CameraHolder {
    private static CameraHolder sHolder;
    private CameraInfo[] mInfo;
    private Camera mCamera;

    public static synchronized CameraHolder instance() {
        if (sHolder == null) sHolder = new CameraHolder();
        return sHolder;
    }

    public synchronized CameraInfo[] getCameraInfo() {
        int n = Camera.getNumberOfCameras();
        if (mInfo == null || mInfo.length != n) {
            mInfo = new CameraInfo[n];
            for (int i = 0; i < n; i++) {
                mInfo[i] = new CameraInfo();
                Camera.getCameraInfo(i, mInfo[i]);
            }
        }
        return mInfo;
    }

    /** Opens camera {@code cameraId}, releasing one still held. */
    public synchronized Camera open(int cameraId) throws CameraHardwareException {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            throw new CameraHardwareException(new IllegalArgumentException("no camera " + cameraId));
        }
        release();
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new CameraHardwareException(e);
        }
        return mCamera;
    }

    public synchronized void release() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
