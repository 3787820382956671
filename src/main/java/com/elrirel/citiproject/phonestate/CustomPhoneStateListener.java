/*
 * Reacts to call-state changes that carry a non-empty number. When the state returns to idle it
 * broadcasts a notice with that number inside the app's own package, then reads the newest
 * call-log row for the number and broadcasts its duration and formatted date under the same
 * action. The query always ends in a finally block that stops the hosting service, so the
 * listener's Context must be a PhoneListenService. Ringing and off-hook only log.
 */
package com.elrirel.citiproject.phonestate;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.elrirel.citiproject.MyApplication;

import java.text.SimpleDateFormat;

/**
 * <p>
 *     监听电话状态、拨号状态
 *</p>
 *
 */

public class CustomPhoneStateListener extends PhoneStateListener {
    /**
     * Log tag used by queryCallLog; onCallStateChanged logs under a separate literal tag instead.
     */
    private static final String TAG="lbws";

    /**
     * Supplies the package name, content resolver and permission check, and is cast to
     * PhoneListenService to stop it, so it must be that service.
     */
    private Context mContext;
    private WebView webView;
    public CustomPhoneStateListener(Context context, WebView webView){
        this.mContext = context;
        this.webView = webView;
    }

    /**
     * 在callStateChanged这个函数中，state就是这里的状态常量，
     * incomingNumber就是电话的号码。
     * @param state
     * @param incomingNumber
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.d("lbw", " state:=== " + state + "\n" +
                      " incomingNumber: " + incomingNumber);
        // Every state is dropped when the number is null or empty, so an idle change without a
        // number sends neither broadcast and never stops the service.
        if (incomingNumber == null || "".equals(incomingNumber)) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.d("lbw", "挂断！");
                // First of up to two broadcasts: it carries only the action code and number;
                // duration and date arrive in a second broadcast if the call log has a matching
                // row.
                Intent intent = new Intent("com.xinchen.xbt.MESSAGE_RECEIVED_ACTION");
                intent.putExtra("action", 256);
                intent.putExtra("number", incomingNumber);
                // Restricting the intent to this package keeps delivery to the app's own
                // receivers.
                intent.setPackage(mContext.getPackageName());
                // Sent through the application instance rather than mContext; both belong to the
                // same package.
                MyApplication.getInstance().sendBroadcast(intent);
                queryCallLog(incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Log.d("lbw", "响铃！");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d("lbw", "接通！");

                break;
            default:
                break;
        }
    }
    /**
     * 查询通话记录
     * @param incomingNumber
     */
    private void queryCallLog(String incomingNumber) {
        if(incomingNumber == null){
            return;
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        // Without READ_CALL_LOG the method returns before the try block, so only the earlier
        // number broadcast goes out and stopSelf is not reached.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The number is bound as a selection argument instead of being spliced into the SQL text.
        String busPhoneNumStr = "number=?";
        // The default newest-first order puts the latest matching call first, and only that
        // row is read below.
        Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION}, busPhoneNumStr, new String[]{incomingNumber},
                CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return;
        }
        Log.i(TAG, "cursor length is " + cursor.getCount());
        try {
            if (cursor.moveToFirst()) {

                Intent intent = new Intent("com.xinchen.xbt.MESSAGE_RECEIVED_ACTION");
                intent.putExtra("action", 256);

                // CallLog DURATION is stored in seconds and is forwarded unchanged as a long
                // extra.
                long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                Log.d(TAG, "queryCallLog: ----" + duration);

                intent.putExtra("duration", duration);

                // DATE holds epoch milliseconds; the formatter turns it into text shaped like
                // yyyy-MM-dd HH:mm:ss in the device's default time zone.
                long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                intent.putExtra("date", formatter.format(date));


                intent.setPackage(mContext.getPackageName());
                // The application-wide call flag is cleared before this broadcast goes out.
                MyApplication.getInstance().setAppCall(false);
                MyApplication.getInstance().sendBroadcast(intent);

            }
        }catch (Exception e){
            // Failures while reading columns are only logged; the finally block still closes the
            // cursor and stops the service.
            Log.d(TAG, "queryCallLog: ----" + e.getMessage());
            e.printStackTrace();
        }finally {
            cursor.close();

            // Runs whether a row was found, none matched, or an exception occurred; the cast
            // throws if mContext is not a PhoneListenService.
            ((PhoneListenService) mContext).stopSelf();
        }
    }

}
