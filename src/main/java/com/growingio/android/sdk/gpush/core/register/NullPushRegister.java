/*
 * Register whose methods do nothing, returned when no channel suits the device, so callers need no
 * null checks.
 */
package com.growingio.android.sdk.gpush.core.register;

import android.content.Context;

public class NullPushRegister implements IPushRegister {

    @Override
    public void authentication(String appId, String appKey, String appSecret) {

    }

    @Override
    public void registerPush(Context context) {

    }

    @Override
    public void unregisterPush() {

    }
}
