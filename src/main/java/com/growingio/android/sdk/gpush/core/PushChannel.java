/*
 * Lists the supported push channels, each with a display name and the names of the configuration
 * keys for its app id, app key and app secret. An empty string means the channel has no such key.
 * For example, one channel has only an app id key, and only one channel has a secret key.
 */
package com.growingio.android.sdk.gpush.core;

/**
 * 推送渠道
 */
public enum PushChannel {
    XIAOMI("Xiaomi", "GPUSH_XIAOMI_APP_ID", "GPUSH_XIAOMI_APP_KEY", ""),
    HUAWEI("Huawei", "GPUSH_HUAWEI_APP_ID", "", ""),
    MEIZU("Meizu", "GPUSH_MEIZU_APP_ID", "GPUSH_MEIZU_APP_KEY", ""),
    OPPO("Oppo", "GPUSH_OPPO_APP_ID", "GPUSH_OPPO_APP_KEY", "GPUSH_OPPO_APP_SECRET"),
    VIVO("Vivo", "GPUSH_VIVO_APP_ID", "GPUSH_VIVO_APP_KEY", "");

    private final String mChannelName;
    private final String mAppIdName;
    private final String mAppKeyName;
    private final String mAppSecretName;

    private PushChannel(String channelName, String appIdName, String appKeyName, String appSecretName) {
        mChannelName = channelName;
        mAppIdName = appIdName;
        mAppKeyName = appKeyName;
        mAppSecretName = appSecretName;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getAppIdName() {
        return mAppIdName;
    }

    public String getAppKeyName() {
        return mAppKeyName;
    }

    public String getAppSecretName() {
        return mAppSecretName;
    }

    /**
     * Returns the display name rather than the constant name, so string concatenation and logs
     * show values such as "Xiaomi".
     */
    @Override
    public String toString() {
        return getChannelName();
    }
}
