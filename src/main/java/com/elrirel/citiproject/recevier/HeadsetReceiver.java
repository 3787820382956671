/*
 * Logs headset plug events to EMLog. The state and microphone extras are read as flags, true when
 * nonzero and false when absent; state 1 with microphone 0 logs plugged true and no microphone.
 */
package com.elrirel.citiproject.recevier;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.hyphenate.util.EMLog;

public class HeadsetReceiver extends BroadcastReceiver {
    private BluetoothAdapter adapter = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        boolean plugged = intent.getIntExtra("state", 0) != 0;
        intent.getStringExtra("name");
        boolean haveMic = intent.getIntExtra("microphone", 0) != 0;
        String m = String.format("耳机插入: %b, 有麦克风: %b",
                plugged, haveMic);
        EMLog.d("HeadsetReceiver", m);
    }
}
