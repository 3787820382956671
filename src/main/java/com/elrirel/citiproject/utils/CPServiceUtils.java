/*
 * Checks whether a service with the given fully qualified class name is among the running services
 * that ActivityManager reports.
 */
package com.elrirel.citiproject.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务的判断工具
 */
public class CPServiceUtils {

    public static boolean isServiceRunning(Context mContext,
                                           String ServiceName) {
        // A null or empty name returns false before any system call; "".equals(null) is false, so
        // null still reaches the second check.
        if (("").equals(ServiceName) || ServiceName == null)
            return false;
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are examined, so a match beyond that cap is reported as
        // false. On recent Android versions the list covers only this app's own services.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            String serverName = runningService.get(i).service.getClassName()
                    .toString();
            if (serverName.equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }
}
