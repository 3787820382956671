/*
 * What the push SDK asks of the system: package info and manifest meta-data, the ROM maker,
 * whether notifications are on, broadcasts to the own package, and whether this is the main
 * process.
 */
package com.growingio.android.sdk.gpush.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import androidx.core.app.NotificationManagerCompat;

import com.growingio.android.sdk.gpush.core.RomCompany;

import java.util.List;
import java.util.Locale;

public final class SystemUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The application's manifest meta-data, or null when it has none.
     */
    public static Bundle getAllMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Decided by the maker and brand of the device: Redmi is Xiaomi, Honor is Huawei, realme and
     * OnePlus run Oppo's ROM.
     */
    public static RomCompany getRomCompany() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return RomCompany.XIAOMI;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return RomCompany.HUAWEI;
        } else if (maker.contains("meizu")) {
            return RomCompany.MEIZU;
        } else if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            return RomCompany.OPPO;
        } else if (maker.contains("vivo")) {
            return RomCompany.VIVO;
        }
        return RomCompany.OTHER;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Sent only to the given package, so the app's manifest receivers get it.
     */
    public static void sendBroadcast(Context context, Intent intent, String packageName) {
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }

    /**
     * True when this process carries the package's own name (not a ":remote" one).
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return context.getPackageName().equals(context.getApplicationInfo().processName);
    }
}
