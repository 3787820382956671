/*
 * Stand-in for the camera SDK's own Util (com.pelrofen.camera): logging, opening the camera,
 * orientation sums, size choices for preview, picture and video, error dialogs, file names.
 */
package com.pelrofen.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrofen.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Util {
    private static final double ASPECT_TOLERANCE = 0.05;
    /** Window brightness while the camera is shown, when the system picks brightness itself. */
    private static final float DEFAULT_CAMERA_BRIGHTNESS = 0.7f;
    private static float sPixelDensity = 1;
    private static SimpleDateFormat sImageFileNamer;
    private static long sLastDate;
    private static int sSameSecondCount;

    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sPixelDensity = metrics.density;
        sImageFileNamer = new SimpleDateFormat(context.getString(R.string.image_file_name_format));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** An NV21 preview frame (starting at {@code offset} in the buffer) as an ARGB bitmap. */
    public static Bitmap create(byte[] yuv, int offset, int width, int height) {
        int frame = width * height;
        int[] argb = new int[frame];
        for (int j = 0; j < height; j++) {
            int uvp = offset + frame + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max((0xff & yuv[offset + j * width + i]) - 16, 0);
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v), g = clamp(y1192 - 833 * v - 400 * u), b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : (x > 262143 ? 262143 : x);
    }

    public static Camera openCamera(Activity activity, int cameraId)
            throws CameraHardwareException, CameraDisabledException {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null && dpm.getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
        return CameraHolder.instance().open(cameraId);
    }

    /** Rounds a sensor orientation to 0/90/180/270, keeping the last value near a boundary. */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean change = orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN;
        if (!change) {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            change = dist >= 45 + 5;
        }
        return change ? ((orientation + 45) / 90 * 90) % 360 : orientationHistory;
    }

    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /** The preview's display orientation for a screen turned {@code degrees}. */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** Sets the JPEG rotation for a device held at {@code orientation}. */
    public static void setRotationParameter(Camera.Parameters parameters, int cameraId, int orientation) {
        int rotation = 0;
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            CameraInfo info = CameraHolder.instance().getCameraInfo()[cameraId];
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                rotation = (info.orientation + orientation) % 360;
            }
        }
        parameters.setRotation(rotation);
    }

    public static AlertDialog showErrorAndFinish(Activity activity, int msgId) {
        return showErrorAndFinish(activity, activity.getString(msgId));
    }

    public static AlertDialog showErrorAndFinish(final Activity activity, String msg) {
        DialogInterface.OnClickListener finish = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        };
        return new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(R.string.camera_error_title)
                .setMessage(msg)
                .setNeutralButton(android.R.string.ok, finish)
                .show();
    }

    public static void enterLightsOutMode(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        window.setAttributes(params);
    }

    /** The size nearest in area to w x h among those of its aspect ratio; null for no sizes. */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null || sizes.isEmpty()) return null;
        Camera.Size best = null;
        for (int pass = 0; pass < 2 && best == null; pass++) {
            for (Camera.Size s : sizes) {
                if (pass == 0 && Math.abs((double) s.width / s.height - (double) w / h) > ASPECT_TOLERANCE) continue;
                if (best == null || Math.abs(s.width * s.height - w * h) < Math.abs(best.width * best.height - w * h)) {
                    best = s;
                }
            }
        }
        return best;
    }

    /** The tallest size of this ratio no taller than maxHeight; else the one nearest maxHeight. */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, double targetRatio, int maxHeight) {
        if (sizes == null || sizes.isEmpty()) return null;
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (Math.abs((double) s.width / s.height - targetRatio) > ASPECT_TOLERANCE || s.height > maxHeight) continue;
            if (best == null || s.height > best.height) best = s;
        }
        return best != null ? best : nearestHeight(sizes, maxHeight);
    }

    /** The size of this ratio whose height is nearest the screen's short side. */
    public static Camera.Size getOptimalPreviewSize(Activity activity, List<Camera.Size> sizes, double targetRatio) {
        if (sizes == null || sizes.isEmpty()) return null;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int targetHeight = Math.min(dm.widthPixels, dm.heightPixels);
        if (targetHeight <= 0) targetHeight = 480;
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (Math.abs((double) s.width / s.height - targetRatio) > ASPECT_TOLERANCE) continue;
            if (best == null || Math.abs(s.height - targetHeight) < Math.abs(best.height - targetHeight)) best = s;
        }
        return best != null ? best : nearestHeight(sizes, targetHeight);
    }

    /** The smallest picture of this ratio at least minHeight tall, else the largest of it; null if none. */
    public static Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, double targetRatio, int minHeight) {
        if (sizes == null) return null;
        Camera.Size atLeast = null, largest = null;
        for (Camera.Size s : sizes) {
            if (Math.abs((double) s.width / s.height - targetRatio) > ASPECT_TOLERANCE) continue;
            if (s.height >= minHeight && (atLeast == null || s.height < atLeast.height)) atLeast = s;
            if (largest == null || s.height > largest.height) largest = s;
        }
        return atLeast != null ? atLeast : largest;
    }

    private static Camera.Size nearestHeight(List<Camera.Size> sizes, int height) {
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (best == null || Math.abs(s.height - height) < Math.abs(best.height - height)) best = s;
        }
        return best;
    }

    /** A file name from the shot's time; shots in the same second get _1, _2, ... */
    public static synchronized String createJpegName(long dateTaken) {
        if (sImageFileNamer == null) sImageFileNamer = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String name = sImageFileNamer.format(new Date(dateTaken));
        long second = dateTaken / 1000;
        if (second == sLastDate) {
            return name + "_" + (++sSameSecondCount);
        }
        sLastDate = second;
        sSameSecondCount = 0;
        return name;
    }

    /** With automatic system brightness, the camera screen uses a fixed, fairly bright level. */
    public static void initializeScreenBrightness(Window window, ContentResolver resolver) {
        int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = DEFAULT_CAMERA_BRIGHTNESS;
            window.setAttributes(params);
        }
    }

    static int dpToPixel(int dp) {
        return Math.round(sPixelDensity * dp);
    }
}
