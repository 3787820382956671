/*
 * Reads a photo file's EXIF orientation and returns the bitmap rotated upright, or the same bitmap
 * when no rotation applies.
 */
package com.elrirel.citiproject.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片工具：按照片的EXIF方向把图片转正
 */
public class CPPhotoUtil {

    public static Bitmap getExifInterface(String path, Bitmap bitmap) {
        int degree = 0;
        try {
            // A missing orientation tag defaults to normal. Values other than the three rotations,
            // such as mirrored ones, leave degree at 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new bitmap with the dimensions swapped for 90 and 270, for example 4000×3000
        // becomes 3000×4000. Filtering smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
