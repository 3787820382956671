/*
 * One push channel's registration: the factory hands it the channel's credentials, then the
 * manager registers and unregisters the device with it.
 */
package com.growingio.android.sdk.gpush.core.register;

import android.content.Context;

public interface IPushRegister {
    void authentication(String appId, String appKey, String appSecret);

    void registerPush(Context context);

    void unregisterPush();
}
