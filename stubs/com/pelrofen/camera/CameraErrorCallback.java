/*
 * Stand-in for the camera SDK's own CameraErrorCallback (com.pelrofen.camera): when the camera
 * service dies, the camera screen shows the error and closes.
 */
package com.pelrofen.camera;

import android.app.Activity;
import android.hardware.Camera;

import com.pelrofen.sdk.R;

public class CameraErrorCallback implements Camera.ErrorCallback {
    private final Activity mActivity;

    public CameraErrorCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onError(int error, Camera camera) {
        Util.error("CameraErrorCallback", "Got camera error callback. error=" + error);
        if (error == Camera.CAMERA_ERROR_SERVER_DIED || error == Camera.CAMERA_ERROR_EVICTED) {
            Util.showErrorAndFinish(mActivity, R.string.cannot_connect_camera);
        }
    }
}
