package com.growingio.android.sdk.gpush.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.register.BasePushRegister;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Test double of the Xiaomi channel adapter (gpush-xiaomi-adapter wraps the vendor's push SDK,
 * which needs a device): without an app key the vendor SDK refuses to register; otherwise the
 * channel's token for this device is handed on to the SDK, as the adapter does.
 */
public class XiaomiPushRegister extends BasePushRegister {
    @Override
    public void registerPush(Context context) {
        if (TextUtils.isEmpty(mAppKey)) {
            throw new IllegalArgumentException("Xiaomi push needs an app key");
        }
        GPushCommand command = new GPushCommand();
        command.setCommandType(GPushCommand.REGISTER);
        command.setResultCode(GPushCommand.SUCCESS);
        command.setPushChannel(PushChannel.XIAOMI);
        command.setCommandArguments(new ArrayList<>(Collections.singletonList("mi-token-" + mAppId)));
        PushCommandDispatcher.dispatch(context, command);
    }

    @Override
    public void unregisterPush() {
    }
}
