/*
 * Stand-in for the camera SDK's own CameraInfo (com.pelrofen.camera): the facing and sensor
 * orientation of one camera, as CameraHolder.getCameraInfo() lists them.
 */
package com.pelrofen.camera;

import android.hardware.Camera;

public class CameraInfo extends Camera.CameraInfo {
}
