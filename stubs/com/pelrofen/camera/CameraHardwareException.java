/*
 * Stand-in for the camera SDK's own CameraHardwareException (com.pelrofen.camera), which is not in
 * the first commit: thrown by Util.openCamera when the camera cannot be opened.
 */
package com.pelrofen.camera;

public class CameraHardwareException extends Exception {
    public CameraHardwareException(Throwable cause) {
        super(cause);
    }
}
