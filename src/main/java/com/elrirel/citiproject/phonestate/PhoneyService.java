/*
 * Started service that, for a start intent whose action equals PHONE_LISTENER, fetches the
 * TelephonyManager and registers a new MyPhoneListener for call-state changes. Null intents,
 * intents without an action and other actions only reach the superclass. It cannot be bound.
 */
package com.elrirel.citiproject.phonestate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class PhoneyService extends Service {
    public static final String ACTION_REGISTER_LISTENER = "PHONE_LISTENER";
    private TelephonyManager tm ;
    private MyPhoneListener myPhoneListener;
    private String action;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start is handed to VdsAgent before any of this service's own handling.
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (intent != null && intent.getAction() != null){
            action = intent.getAction();
            if (action.equals(ACTION_REGISTER_LISTENER)){
                // The action passed here always equals ACTION_REGISTER_LISTENER, so every report
                // from the listener carries "PHONE_LISTENER" as its type.
                registerPhoneListener(intent.getAction());
            }
            // Both branches return the superclass result, so the registration check does not
            // change the restart mode.
            return super.onStartCommand(intent, flags, startId);
        }else {
            return super.onStartCommand(intent, flags, startId);
        }
    }
    @Override
    public void onDestroy() {
        if (myPhoneListener != null) {
            tm.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }
    private void registerPhoneListener(String action) {
        tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (myPhoneListener != null) {
            tm.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        myPhoneListener = new MyPhoneListener(PhoneyService.this,action);
        tm.listen(myPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
