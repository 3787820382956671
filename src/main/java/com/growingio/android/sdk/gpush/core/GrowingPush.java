/*
 * Static entry points that forward to the GPushManager singleton, whose methods are
 * package-private. registerPush declares no exception while the manager's does, so
 * GTouchSDKException must be unchecked; in debug mode it reaches the caller.
 */
package com.growingio.android.sdk.gpush.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.gpush.core.config.GPushConfig;

/**
 * 此类用于初始化Push服务
 */
public final class GrowingPush {

    public static void registerPush(@NonNull Context context, @Nullable GPushConfig config) {
        GPushManager.getInstance().registerPush(context, config);
    }

    public static void initPush(@NonNull Context context, @Nullable GPushConfig config) {
        GPushManager.getInstance().initPush(context, config);
    }

    public static void unRegisterPush() {
        GPushManager.getInstance().unRegister();
    }

    /**
     * GPush SDK版本号
     * */
    public static String sdkVersion() {
        // This string goes into every uploaded PushTestInfo as the SDK version.
        return "1.4.6";
    }
}
