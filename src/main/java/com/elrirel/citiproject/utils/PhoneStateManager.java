/*
 * Watches the system call state only while at least one callback is registered and forwards every
 * change to each callback. The first added callback starts TelephonyManager listening and removing
 * the last one stops it. One instance is shared, tied to the application context.
 */
package com.elrirel.citiproject.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 电话状态监听：有回调时监听系统通话状态，并转给每个回调（如会议中来电时暂停音视频）
 */
public class PhoneStateManager {

    public interface PhoneStateCallback {
        void onCallStateChanged(int state, String phoneNumber);
    }

    private static PhoneStateManager instance;

    private final Context context;
    private final TelephonyManager telephonyManager;
    private final List<PhoneStateCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Dispatches from a CopyOnWriteArrayList, so a callback may add or remove callbacks during
     * dispatch without a ConcurrentModificationException.
     */
    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            for (PhoneStateCallback callback : callbacks) {
                callback.onCallStateChanged(state, phoneNumber);
            }
        }
    };

    private PhoneStateManager(Context context) {
        // Keeps only the application context, so an activity passed in is not held beyond its
        // lifetime.
        this.context = context.getApplicationContext();
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized PhoneStateManager get(Context context) {
        // A different application context replaces the instance. The new instance starts with no
        // callbacks.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PhoneStateManager(context);
        }
        return instance;
    }

    public void addStateCallback(PhoneStateCallback callback) {
        // A callback already present is ignored, so each one receives each event once.
        if (callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
        // Only the transition from zero to one callback registers the listener, so repeated adds
        // do not register it again.
        if (callbacks.size() == 1) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void removeStateCallback(PhoneStateCallback callback) {
        // Stops listening only when this call actually removed a callback and the list became
        // empty. Removing an unknown callback changes nothing.
        if (callbacks.remove(callback) && callbacks.isEmpty()) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
