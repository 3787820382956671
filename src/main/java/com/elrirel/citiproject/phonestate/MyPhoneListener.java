/*
 * Times a call from off-hook to the next idle state and reports it once by broadcast. Off-hook
 * sets isCall and records the start time, both as milliseconds and as formatted text. A later
 * idle, only while isCall is set, computes the elapsed seconds, broadcasts type, start time and
 * talk time inside the app's package, then clears isCall so repeated idle callbacks send nothing.
 */
package com.elrirel.citiproject.phonestate;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;

public class MyPhoneListener extends PhoneStateListener {
    private Context mContext;
    /**
     * Set on off-hook and cleared after the report, so idle states seen before any call are
     * ignored.
     */
    private boolean isCall = false;
    /**
     * Start of the current call in epoch milliseconds; a second off-hook before idle overwrites
     * it.
     */
    private long firstCallTime = 0;
    private long callTime = 0;
    private String formatCallTime;
    /**
     * Forwarded as the "type" extra of the report.
     */
    private String action;

    public MyPhoneListener(Context context , String action) {
        this.mContext = context;
        this.action = action;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: //空闲, 当通话结束后，将isCall属性置为false，并计算通话时间
                System.err.println(" 空闲");
                if (isCall) {
                    callTime = System.currentTimeMillis() - firstCallTime;
                    // Integer division truncates: 65,400 ms of call time gives talktime 65.
                    int talktime = (int) (callTime / 1000);
                    Intent intent = new Intent("com.xinchen.xbt.MESSAGE_CALL_PHONE_ACTION");
                    intent.putExtra("action", 291);
                    intent.putExtra("type",action);
                    intent.putExtra("maketime",formatCallTime);
                    // Talk time is sent as a string, not an int.
                    intent.putExtra("talktime", talktime + "");
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    isCall = false;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING: //响铃 , 来电
                System.out.println("发现来电!!!!!");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK: //摘机,拨号
                isCall = true;
                firstCallTime = System.currentTimeMillis();
                //格式化时间
                String formatStr = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
                formatCallTime = sdf.format(firstCallTime);

                System.out.println("通话状态!!!!!");
                break;
        }
    }
}
