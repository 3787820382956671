/*
 * Chooses and builds the push register for this device. Manifest meta-data credentials are read
 * into a static map keyed by each channel's meta-data names. Every channel with a configured app
 * id must then have its adapter class present. A channel is chosen by matching the ROM, or else a
 * fallback. Its register class, found by naming convention, is instantiated by reflection and
 * given credentials. Missing adapters or unusable classes raise IllegalArgumentException, and no
 * usable channel yields NullPushRegister.
 */
package com.growingio.android.sdk.gpush.core.register;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.RomCompany;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class PushRegisterFactory {
    private static final String TAG = "PushRegisterFactory";
    private static final String PUSH_CHANNEL_PACKAGE_NAME_PREFIX = "com.growingio.android.sdk.gpush.";
    /**
     * Entries are only ever added, never removed, so values read in an earlier call stay present
     * in later ones.
     */
    private static final HashMap<String, String> AUTHENTICATION_PARAMS = new HashMap<>();

    public static IPushRegister createPushRegister(Context context) throws IllegalArgumentException {
        // This must run first, because checkAllPushChannel and getPushChannel both read only this
        // map.
        initAuthenticationParams(context);

        checkAllPushChannel();

        String errorMsg = "Can not create valid push channel.";
        PushChannel pushChannel = getPushChannel(context);
        Logger.d(TAG, "pushChannel is " + pushChannel);
        if (pushChannel == null) {
            // 没有可用的推送渠道时使用空注册类
            return new NullPushRegister();
        }

        // Naming convention: for a channel name "Foo", the class is
        // com.growingio.android.sdk.gpush.foo.FooPushRegister.
        String channelClazzName = PUSH_CHANNEL_PACKAGE_NAME_PREFIX + pushChannel.getChannelName().toLowerCase() + "." +
                pushChannel.getChannelName() + "PushRegister";

        try {
            Class<?> channelClazz = Class.forName(channelClazzName);
            Class<?>[] interfaces = channelClazz.getInterfaces();
            List<Class<?>> allInterfaces = Arrays.asList(interfaces);
            Class<?> superClass = channelClazz.getSuperclass();

            // getInterfaces lists only interfaces the class declares itself. A class passes if it
            // declares IPushRegister or directly extends BasePushRegister, so a subclass two
            // levels below BasePushRegister is rejected.
            if (allInterfaces.contains(IPushRegister.class) || superClass == BasePushRegister.class) {
                // newInstance needs an accessible no-argument constructor; without one, the
                // reflective failures below are turned into IllegalArgumentException.
                IPushRegister pushRegister = (IPushRegister) channelClazz.newInstance();
                pushRegister.authentication(getAppId(pushChannel), getAppKey(pushChannel), getAppSecret(pushChannel));
                return pushRegister;
            } else {
                throw new IllegalArgumentException(errorMsg);
            }


        } catch (ClassNotFoundException e) {
            Logger.e(TAG, e);
            throw new IllegalArgumentException("Please Add gpush-" + pushChannel.getChannelName().toLowerCase() + "-adapter SDK");
        } catch (IllegalAccessException e) {
            Logger.e(TAG, e);
            throw new IllegalArgumentException(errorMsg);
        } catch (InstantiationException e) {
            Logger.e(TAG, e);
            throw new IllegalArgumentException(errorMsg);
        }
    }

    /**
     * These return null for any name never stored, e.g. a secret for a channel whose secret is not
     * read in initAuthenticationParams.
     */
    private static String getAppId(PushChannel pushChannel) {
        return AUTHENTICATION_PARAMS.get(pushChannel.getAppIdName());
    }

    private static String getAppKey(PushChannel pushChannel) {
        return AUTHENTICATION_PARAMS.get(pushChannel.getAppKeyName());
    }

    private static String getAppSecret(PushChannel pushChannel) {
        return AUTHENTICATION_PARAMS.get(pushChannel.getAppSecretName());
    }

    /**
     * Without meta-data the map is left as it was. For each channel, the app id is always read,
     * the app key is read for every channel but one, and the secret only for one. Bundle.getString
     * returns null when the value is not a String, so a meta-data value parsed as a number counts
     * as absent. A whitespace-only value is stored as an empty string and still counts as
     * configured.
     */
    private static void initAuthenticationParams(Context context) {
        Bundle metaData = SystemUtil.getAllMetaData(context);
        if (metaData == null) {
            return;
        }
        for (PushChannel pushChannel : PushChannel.values()) {
            String appIdValue = metaData.getString(pushChannel.getAppIdName());
            appIdValue = appIdValue == null ? null : appIdValue.trim();
            if (appIdValue != null) {
                AUTHENTICATION_PARAMS.put(pushChannel.getAppIdName(), appIdValue);
            }

            if (pushChannel != PushChannel.HUAWEI) { // 华为的接入配置中无AppKey
                String appKeyValue = metaData.getString(pushChannel.getAppKeyName());
                appKeyValue = appKeyValue == null ? null : appKeyValue.trim();
                if (appKeyValue != null) {
                    AUTHENTICATION_PARAMS.put(pushChannel.getAppKeyName(), appKeyValue);
                }
            }

            if (pushChannel == PushChannel.OPPO) {     // Oppo
                String appSecretValue = metaData.getString(pushChannel.getAppSecretName());
                appSecretValue = appSecretValue == null ? null : appSecretValue.trim();
                if (appSecretValue != null) {
                    AUTHENTICATION_PARAMS.put(pushChannel.getAppSecretName(), appSecretValue);
                }
            }
        }
    }

    /**
     * Only the class's presence is checked here; whether it is a usable register is tested later
     * in createPushRegister.
     */
    private static boolean hasPushAdapterSdk(PushChannel pushChannel) {
        String channelClazzName = PUSH_CHANNEL_PACKAGE_NAME_PREFIX + pushChannel.getChannelName().toLowerCase() + "." +
                pushChannel.getChannelName() + "PushRegister";

        try {
            Class.forName(channelClazzName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * One channel with an app id but no adapter fails the whole creation, even when that channel
     * would not be chosen for this ROM.
     */
    private static void checkAllPushChannel() {
        for (PushChannel pushChannel : PushChannel.values()) {
            if (AUTHENTICATION_PARAMS.containsKey(pushChannel.getAppIdName())) {
                if (!hasPushAdapterSdk(pushChannel)) {
                    throw new IllegalArgumentException("Please Add gpush-" + pushChannel.getChannelName().toLowerCase() + "-adapter SDK");
                }
            }
        }
    }

    /**
     * ROM checks run in a fixed order, and the first ROM match whose channel has an app id wins.
     * For example, on a ROM matched by the fourth check but with no app id for its channel, the
     * channel of the first check is returned if its app id is set; otherwise the result is null.
     */
    @Nullable
    private static PushChannel getPushChannel(Context context) {
        // 当前Rom有对应的推送渠道且已配置AppId时使用该渠道；否则返回null，即不支持当前设备的推送
        /*
         * 1. 通过系统接口获取当前应用所在Rom
         */
        RomCompany currentRom = SystemUtil.getRomCompany();
        Logger.d(TAG, "The current rom is " + currentRom);
        /*
         * 2.当前Rom匹配三方推送
         */
        if (currentRom == RomCompany.XIAOMI && AUTHENTICATION_PARAMS.containsKey(PushChannel.XIAOMI.getAppIdName())) {
            return PushChannel.XIAOMI;
        }

        if (currentRom == RomCompany.HUAWEI && AUTHENTICATION_PARAMS.containsKey(PushChannel.HUAWEI.getAppIdName())) {
            return PushChannel.HUAWEI;
        }

        if (currentRom == RomCompany.MEIZU && AUTHENTICATION_PARAMS.containsKey(PushChannel.MEIZU.getAppIdName())) {
            return PushChannel.MEIZU;
        }

        if (currentRom == RomCompany.OPPO && AUTHENTICATION_PARAMS.containsKey(PushChannel.OPPO.getAppIdName())) {
            return PushChannel.OPPO;
        }

        if (currentRom == RomCompany.VIVO && AUTHENTICATION_PARAMS.containsKey(PushChannel.VIVO.getAppIdName())) {
            return PushChannel.VIVO;
        }
        /*
         * 3. 如果配置了小米推送的AppId，那么默认使用小米推送。
         */
        if (AUTHENTICATION_PARAMS.containsKey(PushChannel.XIAOMI.getAppIdName())) {
            return PushChannel.XIAOMI;
        }
        /*
         * 4. 返回空，不支持当前设备的推送服务
         */
        return null;
    }
}
