// Stand-in for the GrowingIO auto-track agent (not served): VdsAgent hooks. Every call is a no-op,
// because each woven call only reports a real call the code has just made itself (show, loadUrl,
// setVisibility, setWebChromeClient, add/show of a fragment, ...). Location callbacks take Object
// so this file does not need the AMap/Baidu location SDKs.
package com.growingio.android.sdk.autoburry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class VdsAgent {
    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton buttonView, boolean isChecked) {
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
    }

    public static void showAlertDialogBuilder(AlertDialog.Builder builder, AlertDialog dialog) {
    }

    public static void showAsDropDown(PopupWindow window, View anchor) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
    }

    public static void onLocationChanged(Object listener, Object location) {
    }

    public static void onReceiveLocation(Object listener, Object location) {
    }

    public static void onFragmentTransactionAdd(FragmentTransaction transaction, int containerViewId,
            Fragment fragment, FragmentTransaction result) {
    }

    public static void onFragmentShow(FragmentTransaction transaction, Fragment fragment, FragmentTransaction result) {
    }
}
