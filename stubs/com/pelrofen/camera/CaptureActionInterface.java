/*
 * Stand-in for the camera SDK's own CaptureActionInterface (com.pelrofen.camera): the hooks a
 * subclass of CaptureActivity fills in to receive what the camera screen captures.
 */
package com.pelrofen.camera;

import android.view.View;

public interface CaptureActionInterface {
    /** The patch switcher turned batch mode on (1) or off (0). */
    void onModeChange(int mode, CameraModule module);

    void onPickImage(View view);

    /** A JPEG just taken; return true when the hook keeps it, so it is not saved. */
    boolean onCapture(byte[] jpegData, CameraModule module, boolean savedFromCamera);

    /** A preview frame (NV21). */
    void onPreview(byte[] data, int width, int height, CameraModule module);

    /** The Uri of a saved picture. */
    void onCapture(String savedUri, CameraModule module, boolean savedFromCamera);

    /** Where pictures are saved; null for the default camera folder. */
    String getStoreDir();

    /** Called before a shot; return true to skip it. */
    boolean onCapture();
}
