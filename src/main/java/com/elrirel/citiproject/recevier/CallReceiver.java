/*
 * Turns an incoming-call broadcast into a call screen. When HuanXinHelper reports a login, it
 * looks up the caller's display name in the local ImCustomer table and starts VideoCallActivity
 * for type video, or VoiceCallActivity otherwise. The DAO is rebuilt by setGreenDao at the start
 * of every broadcast, even before the login check.
 */
package com.elrirel.citiproject.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.db.DaoMaster;
import com.elrirel.citiproject.db.DaoSession;
import com.elrirel.citiproject.db.ImCustomer;
import com.elrirel.citiproject.db.ImCustomerDao;
import com.elrirel.citiproject.ui.HuanXinHelper;
import com.elrirel.citiproject.ui.VideoCallActivity;
import com.elrirel.citiproject.ui.VoiceCallActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class CallReceiver extends BroadcastReceiver {
    private ImCustomerDao imCustomerDao;
    private static DaoMaster.DevOpenHelper devOpenHelper;
    /**
     * A field rather than a local, so when no customer matches, the name left by an earlier
     * broadcast on this instance, or null, is sent.
     */
    private String name;

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        setGreenDao();

        if (!HuanXinHelper.getInstance().isLoggedIn())
            return;
        String from = intent.getStringExtra("from");
        intent.getStringExtra("to");
        String type = intent.getStringExtra("type");
        // Any type other than video, including a missing one, is treated as a voice call.
        if ("video".equals(type)) {
            List<ImCustomer> imCustomers = imCustomerDao.queryBuilder().list();
            // Scans every stored customer and compares FromId with the sender case-insensitively;
            // when several match, the last one wins.
            for (int i = 0; i < imCustomers.size(); i++) {
                if (from.equalsIgnoreCase(imCustomers.get(i).getFromId())) {
                    name = imCustomers.get(i).getFromName();
                }
            }

            //有视频通话请求
            context.startActivity(new Intent(context, VideoCallActivity.class)
                    .putExtra("username", from)
                    .putExtra("name", name)
                    .putExtra("isComingCall", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            List<ImCustomer> imCustomers = imCustomerDao.queryBuilder().list();
            for (int i = 0; i < imCustomers.size(); i++) {
                if (from.equalsIgnoreCase(imCustomers.get(i).getFromId())) {
                    name = imCustomers.get(i).getFromName();
                }
            }
            //有语音通话请求
            context.startActivity(new Intent(context, VoiceCallActivity.class)
                    .putExtra("username", from)
                    .putExtra("name", name)
                    .putExtra("isComingCall", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

    /**
     * Opens the imBean database through DaoMaster.DevOpenHelper and keeps only the resulting
     * ImCustomerDao; since onReceive calls it every time, each lookup uses a freshly created
     * session.
     */
    public void setGreenDao() {
        //1.创建一个DevOpenHelper.
        if (devOpenHelper == null) {
            devOpenHelper = new DaoMaster.DevOpenHelper(MyApplication.getInstance(),
                    "imBean");
        }
        //2.创建SQLiteDatabase.
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        //3.创建Greendao的实体类 DaoMaster.
        DaoMaster daoMaster = new DaoMaster(db);

        DaoSession daoSession = daoMaster.newSession();
        //4.通过DaoSession获取数据库操作类
        imCustomerDao = daoSession.getImCustomerDao();
    }

}
