/*
 * Watches Wi-Fi state and connectivity broadcasts. Wi-Fi state changes are only logged. A
 * connectivity change is logged when a Wi-Fi or mobile network comes up, and a toast is shown when
 * no network is left connected.
 */
package com.elrirel.citiproject.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.elrirel.citiproject.MyApplication;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class NetWorkChangReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra is logged as 0.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("TAG", "wifiState:" + wifiState);

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A connectivity broadcast without network info is ignored.
            if (netInfo == null) {

                return;
            }
            // 判断当前网络状态是否为连接状态
            if (State.CONNECTED == netInfo.getState() && netInfo.isAvailable()) {
                // A connected network of any other type, such as Ethernet, neither logs nor shows
                // a toast.
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {


                    Log.i("TAG", getConnectionType(netInfo.getType()) + "连上");
                }
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    // The toast uses the application instance, so it can appear without an
                    // activity.
                    Toast toast = Toast.makeText(MyApplication.getInstance(), "当前网络不可用，请检查网络", Toast.LENGTH_SHORT);
                    toast.show();
                VdsAgent.showToast(toast);
            }

        }
    }

    /**
     * Gives an empty label for any type other than mobile or Wi-Fi; onReceive only calls it for
     * those two.
     */
    private String getConnectionType(int type) {
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }
}
