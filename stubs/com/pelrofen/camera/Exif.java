/*
 * Stand-in for the camera SDK's own Exif (com.pelrofen.camera): the rotation a JPEG's EXIF data asks
 * for, read with android.media.ExifInterface.
 */
package com.pelrofen.camera;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class Exif {
    /** Degrees (0, 90, 180, 270) the picture must be turned to stand upright; 0 without EXIF. */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            Util.error("Exif", "cannot read EXIF", e);
            return 0;
        }
    }
}
