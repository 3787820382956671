/*
 * Stand-in for the camera SDK's own CameraDisabledException (com.pelrofen.camera): thrown by
 * Util.openCamera when the device policy has disabled the camera.
 */
package com.pelrofen.camera;

public class CameraDisabledException extends Exception {
}
