/*
 * Stand-in for the camera SDK's own CameraParametersUtil (com.pelrofen.camera): zoom, exposure,
 * locks, focus areas and video sizes on android.hardware.Camera.Parameters.
 */
package com.pelrofen.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;

import java.util.List;

public class CameraParametersUtil {
    public static boolean isZoomSupported(Camera.Parameters p) {
        return p != null && p.isZoomSupported();
    }

    public static int getMaxZoom(Camera.Parameters p) {
        return p.getMaxZoom();
    }

    public static int getZoom(Camera.Parameters p) {
        return p.getZoom();
    }

    public static void setZoom(Camera.Parameters p, int value) {
        if (p != null) p.setZoom(value);
    }

    public static int getMaxExposureCompensation(Camera.Parameters p) {
        return p.getMaxExposureCompensation();
    }

    public static int getMinExposureCompensation(Camera.Parameters p) {
        return p.getMinExposureCompensation();
    }

    public static void setExposureCompensation(Camera.Parameters p, int value) {
        p.setExposureCompensation(value);
    }

    public static boolean isAutoExposureLockSupported(Camera.Parameters p) {
        return p.isAutoExposureLockSupported();
    }

    public static boolean isAutoWhiteBalanceLockSupported(Camera.Parameters p) {
        return p.isAutoWhiteBalanceLockSupported();
    }

    public static void setAutoExposureLock(Camera.Parameters p, boolean lock) {
        p.setAutoExposureLock(lock);
    }

    public static void setAutoWhiteBalanceLock(Camera.Parameters p, boolean lock) {
        p.setAutoWhiteBalanceLock(lock);
    }

    public static int getMaxNumFocusAreas(Camera.Parameters p) {
        return p.getMaxNumFocusAreas();
    }

    public static int getMaxNumMeteringAreas(Camera.Parameters p) {
        return p.getMaxNumMeteringAreas();
    }

    public static void setFocusAreas(Camera.Parameters p, List<Camera.Area> areas) {
        p.setFocusAreas(areas);
    }

    public static void setMeteringAreas(Camera.Parameters p, List<Camera.Area> areas) {
        p.setMeteringAreas(areas);
    }

    /** The video sizes; a device without separate video sizes records at its preview sizes. */
    public static List<Camera.Size> getSupportedVideoSize(Camera camera, Camera.Parameters p) {
        List<Camera.Size> sizes = p.getSupportedVideoSizes();
        return sizes != null ? sizes : p.getSupportedPreviewSizes();
    }

    /** The device's high-quality camcorder profile for this camera, or null when it has none. */
    public static VideoProfile getVideoProfile(int cameraId) {
        try {
            if (!CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) return null;
            CamcorderProfile cp = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
            if (cp == null) return null;
            VideoProfile vp = new VideoProfile();
            vp.videoBitRate = cp.videoBitRate;
            vp.videoFrameRate = cp.videoFrameRate;
            vp.videoFrameWidth = cp.videoFrameWidth;
            vp.videoFrameHeight = cp.videoFrameHeight;
            return vp;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static class VideoProfile {
        public int videoBitRate;
        public int videoFrameRate;
        public int videoFrameWidth;
        public int videoFrameHeight;
    }
}
