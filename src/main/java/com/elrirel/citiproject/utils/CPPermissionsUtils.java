/*
 * Asks for the record-audio runtime permission only when it has not already been granted.
 */
package com.elrirel.citiproject.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限申请
 */
public class CPPermissionsUtils {
    /**
     * Request code that the activity's onRequestPermissionsResult can match to recognise this
     * request.
     */
    public static final int REQUEST_AUDIO = 1101;

    /** 通话前申请录音权限（已授权则不申请） */
    public static void verifyAudioPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Returns immediately; the user's answer arrives later through the activity's
            // onRequestPermissionsResult with REQUEST_AUDIO.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
        }
    }
}
