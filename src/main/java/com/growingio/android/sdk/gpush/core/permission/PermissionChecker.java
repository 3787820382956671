/*
 * Opens the system screen where the user turns the app's notifications on or off.
 */
package com.growingio.android.sdk.gpush.core.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public final class PermissionChecker {

    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        // Android 8.0 and later have a screen just for one app's notification settings, named by
        // package; older versions fall back to the app's details screen, reached through a
        // package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        // A device with no screen for the action makes startActivity throw
        // ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
