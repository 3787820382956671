/*
 * Keeps the three credentials given to authentication in protected fields, for channel subclasses
 * to use when they register.
 */
package com.growingio.android.sdk.gpush.core.register;

public abstract class BasePushRegister implements IPushRegister {
    protected String mAppId;
    protected String mAppKey;
    protected String mAppSecret;

    @Override
    public void authentication(String appId, String appKey, String appSecret) {
        mAppId = appId;
        mAppKey = appKey;
        mAppSecret = appSecret;
    }
}
