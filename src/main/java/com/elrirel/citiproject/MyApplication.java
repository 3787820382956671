/*
 * Sets up process-wide state once when the app starts: the "setting" shared preferences, a
 * writable SQLite database wrapped in a DAO master and session, activity lifecycle tracking, a
 * screen-off receiver and the analytics and message SDKs. The lifecycle callbacks store the name
 * of the latest callback in stateOfLifeCycle. The screen-off receiver and onTrimMemory read that
 * name or wasInBackground to record in backTIme when the app was last left. Other code reaches
 * this state through getInstance and the getters, so it is only usable after onCreate has run.
 */
package com.elrirel.citiproject;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.elrirel.citiproject.db.DaoMaster;
import com.elrirel.citiproject.db.DaoSession;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.utils.CPDateUtil;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.gtouch.GrowingTouch;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;

import java.io.File;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 类名称：com.elrirel.citiproject.MyApplication
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2{
    private static final int REQUEST_CARMA = 333;
    private static final int REQUESR_WRITE = 334;
    private ApplicationInfo info;
    SharedPreferences sharedPreferences;
    private DaoSession daoSession ;
    private DaoMaster daoMaster ;
    private SQLiteDatabase db;
    /**
     * Set in onCreate; getInstance returns null before that, and getTXTOutPath dereferences it.
     */
    private static MyApplication instance;
    private final String TAG="MyApplication";
    private Logger mLogger = Logger.getLogger(TAG);
    /**
     * Registered at runtime in onCreate, because the screen-off broadcast is delivered only to
     * receivers registered in code, not to ones declared in the manifest.
     */
    ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();
    /**
     * Time string of the latest move to the background, written by the screen-off receiver and
     * onTrimMemory; other code reads these statics directly.
     */
    public static String backTIme="000";
    /**
     * True once a background moment has been recorded; only activity creation or destruction sets
     * it back to false.
     */
    public static boolean wasInBackground =false ;
    /**
     * Name of the latest lifecycle callback across all activities, so with two activities open the
     * last event from either one wins.
     */
    public static String stateOfLifeCycle = "";
    public static JSONObject jsonObject;
    private static final int REQUEST_READ = 335;
    private static final int REQUEST_READ_PHONE_STATE = 336;
    public boolean isClose;
    private boolean appCall;

    public static MyApplication getInstance() {
        return instance ;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so anything reached from the later steps can already use getInstance.
        instance = this ;
        sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE );
        // Opens or creates the database synchronously here; the one writable handle is kept for
        // the whole process.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,"xincheng" , null);
        db = helper.getWritableDatabase();
        // The session comes from this master, so both share the same handle that getSQLiteDatabase
        // returns.
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        registerActivityLifecycleCallbacks(this);
        registerReceiver(screenOffReceiver,new IntentFilter("android.intent.action.SCREEN_OFF"));
        // GrowingIO 埋点 SDK，再启动触达 SDK（事件弹窗、推送）；服务器地址见 res/values/strings_growingio.xml
        GrowingIO.startWithConfiguration(this, new com.growingio.android.sdk.collection.Configuration()
                .setProjectId(getString(R.string.growingio_project_id))
                .setURLScheme(getString(R.string.growingio_url_scheme))
                .setTrackerHost(getString(R.string.growingio_tracker_host)));
        GrowingTouch.startWithConfig(this, new GTouchConfig()
                .setMessageHost(getString(R.string.growingio_message_host))
                .setEventPopupEnable(true)
                .setPushEnable(true));
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }
    public SQLiteDatabase getSQLiteDatabase(){
        return db;
    }
    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SharedPreferences getSharedPreferences(){
        return sharedPreferences;
    }

    /** 应用拨出的电话是否正在进行 */
    public void setAppCall(boolean appCall) {
        this.appCall = appCall;
    }

    /** 一条录制的文件夹（files/vr/name），上传时压缩的就是它 */
    public static String getFolder(String name) {
        // Example: name "r1" gives CPPluginNameSet.filePath + "/r1"; nothing is created on disk
        // here.
        return CPPluginNameSet.filePath + "/" + name;
    }

    /** 录制文件的写入位置：该录制的文件夹，不存在时创建 */
    public static String getFileOutPath(String name) {
        File folder = new File(getFolder(name));
        // Creates missing parent folders as well; an existing folder is left as it is, and the
        // path is returned either way.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** 下载的文本的写入位置，不存在时创建 */
    public static String getTXTOutPath() {
        // Lives under the app's private files directory and needs instance, so call it only after
        // onCreate.
        File folder = new File(instance.getFilesDir(), "txt");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        // A fresh Configuration reset to defaults is applied on every call, so values such as font
        // scale are put back to their defaults before the resources are returned.
        final Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mLogger.info("onActivityCreated "+activity.getLocalClassName());
        // A newly created activity means the app is in front again, so the background flag is
        // cleared.
        wasInBackground = false;
        stateOfLifeCycle ="Create" ;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        stateOfLifeCycle ="Start" ;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stateOfLifeCycle ="Resume" ;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stateOfLifeCycle ="Pause" ;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stateOfLifeCycle ="Stop" ;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying an activity also clears the flag, so a later screen-off or trim records a new
        // time.
        wasInBackground =false;
        stateOfLifeCycle ="Destroy" ;
    }

    class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mLogger.info("Action"+intent.getAction());
            // Only the first screen-off after the flag was cleared records a time; repeated
            // screen-offs keep the earlier backTIme.
            if (!wasInBackground){
                wasInBackground=true;
                backTIme = CPDateUtil.getTimeString();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {

        // Only a trim that arrives while the last lifecycle event was a stop counts as leaving for
        // the background, and unlike the receiver this path overwrites backTIme on every such
        // call.
        if (stateOfLifeCycle.equals("Stop")){
            wasInBackground=true;
            backTIme = CPDateUtil.getTimeString();
            mLogger.info("应用到了后台！！");
            mLogger.info(backTIme);
        }
        super.onTrimMemory(level);
    }
}
