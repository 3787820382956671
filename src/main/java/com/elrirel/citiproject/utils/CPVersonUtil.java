/*
 * Reports the installed app version and the stored resource package version to a WebView action as
 * JSON with AppVersion and ResourceVersion.
 */
package com.elrirel.citiproject.utils;

import android.util.Log;
import android.webkit.WebView;

import com.elrirel.citiproject.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class CPVersonUtil {
    /**
     * Lazy singleton through a holder class, created on the first getInstance call; the version
     * methods are static and do not need it.
     */
    public static CPVersonUtil getInstance() {
        return VersonUtilInstance.INSTANCE;
    }


    private static class VersonUtilInstance {
        private static final CPVersonUtil INSTANCE = new CPVersonUtil();
    }

    private static String appVersion;
    private static String resourceVersion;

    /**
     * ResourceVersion is RE_Version, which CPUnzipUtil writes after a completed download, or "000"
     * when none is stored. Both values are also kept in the static fields.
     */
    public static void getVersion(String action, WebView mWebView) throws JSONException {
        //获得Sharepreferences中的版本号
        resourceVersion = MyApplication.getInstance().getSharedPreferences().getString("RE_Version", "000");
        appVersion = CommonUtils.getAppVersion(MyApplication.getInstance());
        JSONObject respone = new JSONObject();

        respone.put("AppVersion", appVersion);

        respone.put("ResourceVersion", resourceVersion);
        Log.i("lbw", "打印当前的版本号 与 资源包版本  + " + appVersion + " -- " + resourceVersion);
        CPCallBackJSUtil.callBackJs(mWebView, action, respone, true);

    }

    /**
     * Same JSON as getVersion, but built in locals so the static fields stay untouched, and sent
     * through callBackJsXBT instead of callBackJs.
     */
    public static void getXBTVersion(String action, WebView mWebView) throws JSONException {

        String resourceVersion = MyApplication.getInstance().getSharedPreferences().getString("RE_Version", "000");
        String appVersion = CommonUtils.getAppVersion(MyApplication.getInstance());
        JSONObject respone = new JSONObject();
        respone.put("AppVersion", appVersion);
        respone.put("ResourceVersion", resourceVersion);
        Log.i("lbw", "打印当前的版本号 与 资源包版本  + " + appVersion + " -- " + resourceVersion);
        CPCallBackJSUtil.callBackJsXBT(mWebView, action, respone, true);
    }
}
