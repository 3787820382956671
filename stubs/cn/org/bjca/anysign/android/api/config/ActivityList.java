// Stand-in for the BJCA AnySign SDK core (not served): whether the app's manifest declares an
// activity (read through the context SignatureAPI keeps).
package cn.org.bjca.anysign.android.api.config;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.org.bjca.anysign.android.api.core.AnySignMemcache;

public class ActivityList {
    public static boolean hasActivity(String className) {
        Context context = AnySignMemcache.getInstance().getContext();
        if (context == null) return false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo a : info.activities) {
                    if (a.name.equals(className)) return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
