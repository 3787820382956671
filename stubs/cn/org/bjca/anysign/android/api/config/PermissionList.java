// Stand-in for the BJCA AnySign SDK core (not served): whether the app's manifest asks for a
// permission (read through the context SignatureAPI keeps).
package cn.org.bjca.anysign.android.api.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.org.bjca.anysign.android.api.core.AnySignMemcache;

public class PermissionList {
    public static boolean hasPermission(String permission) {
        Context context = AnySignMemcache.getInstance().getContext();
        if (context == null) return false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(permission)) return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
