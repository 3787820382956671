/*
 * Stand-in for the camera SDK's own Storage (com.pelrofen.camera): free space on the card, and
 * saving a JPEG into a folder (by default DCIM/Camera) and the media store.
 */
package com.pelrofen.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Storage {
    private static final String TAG = "Storage";
    /** Codes getAvailableSpace returns in place of a size. */
    public static final long UNAVAILABLE = -1L;
    public static final long PREPARING = -2L;
    public static final long UNKNOWN_SIZE = -3L;

    /** The default picture folder: DCIM/Camera on the external storage. */
    public static String getDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath();
    }

    /** Free bytes in the picture folder, or UNAVAILABLE, PREPARING or UNKNOWN_SIZE. */
    public static long getAvailableSpace() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_CHECKING.equals(state)) return PREPARING;
        if (!Environment.MEDIA_MOUNTED.equals(state)) return UNAVAILABLE;
        File dir = new File(getDirectory());
        dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) return UNAVAILABLE;
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            Util.error(TAG, "Fail to access external storage", e);
            return UNKNOWN_SIZE;
        }
    }

    /**
     * Writes the JPEG to {@code dir/title.jpg} (dir null: the default folder), records it in the
     * media store, and returns the file's Uri; null when the file cannot be written.
     */
    public static Uri addImage(ContentResolver resolver, String dir, String title, long date,
            Location location, int orientation, byte[] jpeg, int width, int height) {
        File folder = new File(dir != null ? dir : getDirectory());
        folder.mkdirs();
        File file = new File(folder, title + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(jpeg);
        } catch (IOException e) {
            Util.error(TAG, "Failed to write image", e);
            return null;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                Util.error(TAG, "Failed to close image file", e);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
        values.put(MediaStore.Images.ImageColumns.SIZE, jpeg.length);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            if (resolver != null) resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // The picture stays saved even where the media store does not take outside files.
            Util.error(TAG, "Failed to write MediaStore", e);
        }
        return Uri.fromFile(file);
    }
}
