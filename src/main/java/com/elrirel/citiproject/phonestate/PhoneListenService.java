/*
 * An unbound service. When started with the PHONE_LISTENER action, it subscribes a
 * CustomPhoneStateListener, built with this service and LaunchActivity's web view, to call-state
 * changes from TelephonyManager, and it unsubscribes that listener when destroyed.
 */
package com.elrirel.citiproject.phonestate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.elrirel.citiproject.LaunchActivity;

/**
 * 通话记录监听服务（同 PhoneyService）：以 PHONE_LISTENER 启动时注册 CustomPhoneStateListener，
 * 挂断后由它查询通话记录、广播结果并停止本服务
 */
public class PhoneListenService extends Service {
    public static final String ACTION_REGISTER_LISTENER = "PHONE_LISTENER";
    private TelephonyManager tm;
    private CustomPhoneStateListener customPhoneStateListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers only once per service instance. Later starts are ignored while a listener
        // exists, and a null intent, as on a system restart, does nothing.
        if (intent != null && ACTION_REGISTER_LISTENER.equals(intent.getAction()) && customPhoneStateListener == null) {
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            customPhoneStateListener = new CustomPhoneStateListener(PhoneListenService.this, LaunchActivity.webView);
            tm.listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (customPhoneStateListener != null) {
            // tm is assigned together with the listener, so a non-null listener means tm is set
            // too. LISTEN_NONE detaches the listener from call-state events.
            tm.listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }
}
