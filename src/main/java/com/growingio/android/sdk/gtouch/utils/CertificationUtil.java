/*
 * The identities sent with message requests: project, device, user, growing scheme and gio id from
 * the tracking SDK, and the id mappings the server gave earlier.
 */
package com.growingio.android.sdk.gtouch.utils;

import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.IdMappings;

public final class CertificationUtil {

    public static String getProjectId() {
        return BuryService.get().getProjectId();
    }

    public static String getDeviceId() {
        return BuryService.get().getDeviceId();
    }

    public static String getAppUserId() {
        return BuryService.get().getAppUserId();
    }

    public static String getGrowingScheme() {
        return BuryService.get().getGrowingScheme();
    }

    public static String getGioId() {
        return BuryService.get().getGioId();
    }

    public static IdMappings getIdMappings() {
        return DataHelper.getIdMappings();
    }
}
