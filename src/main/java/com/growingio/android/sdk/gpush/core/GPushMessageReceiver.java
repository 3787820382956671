/*
 * Base broadcast receiver that reads parcelable extras keyed by their classes' simple names and
 * dispatches them to the IPushReceiver methods that subclasses implement. A GPushCommand extra
 * takes precedence; if one is present, the message extra is never read. Command type 1 calls
 * onRegister with the channel and the first argument, type 2 calls onUnregister, and message type
 * 3 calls onNotificationMessageClicked. All other types are dropped.
 */
package com.growingio.android.sdk.gpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;

public abstract class GPushMessageReceiver extends BroadcastReceiver implements IPushReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.growingio.push.intent.action.MESSAGE";

    /**
     * Final so subclasses cannot bypass the dispatch and must handle the typed callbacks instead.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

        GPushCommand command = intent.getParcelableExtra(GPushCommand.class.getSimpleName());
        if (command != null) {
            onPushCommand(context, command);
            return;
        }

        OriginalPushMessage message = intent.getParcelableExtra(OriginalPushMessage.class.getSimpleName());
        if (message != null) {
            onPushMessage(context, message);
        }
    }

    private void onPushCommand(Context context, @NonNull GPushCommand command) {
        switch (command.getCommandType()) {
            // register
            case 1:
                // A register command with no arguments is ignored. The first argument is cast to
                // String, so any other type would throw ClassCastException here.
                if (command.getCommandArguments().size() > 0) {
                    onRegister(context, command.getPushChannel(), (String) command.getCommandArguments().get(0));
                }
                break;
            // unregister
            case 2:
                onUnregister(context);
                break;
            default:
                break;
        }
    }

    private void onPushMessage(Context context, @NonNull OriginalPushMessage message) {
        switch (message.getMessageType()) {
            // notification clicked
            case 3:
                onNotificationMessageClicked(context, message);
                break;
            default:
                break;
        }
    }
}
