package com.elrirel.citiproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.jiguang.CPJiGuangPushUtil;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.recevier.CPMyResultReceiver;
import com.elrirel.citiproject.upfile.CPUpfileResultReceiver;
import com.elrirel.citiproject.upfile.CPUpfileService;
import com.elrirel.citiproject.upload.activity.UpLoadListActivity;
import com.elrirel.citiproject.utils.CPCallBackJSUtil;
import com.elrirel.citiproject.utils.CPEntryUtil;
import com.elrirel.citiproject.utils.CPMethodUtil;
import com.elrirel.citiproject.utils.CPVersonUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5调用原生的入口，页面中为 window.AndroidNative：
 * AndroidNative.execute(action, args)，action 为 CPPluginNameSet 中的名称，args 为参数数组的JSON文本。
 * 结果通过 CPCallBackJSUtil 回调页面的 success / error。
 */
public class CPJsInterface {
    private final WebView webView;
    private final Activity activity;

    public CPJsInterface(WebView webView) {
        this.webView = webView;
        this.activity = (Activity) webView.getContext();
    }

    @JavascriptInterface
    public void execute(final String action, final String args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dispatch(action, new JSONArray(args));
                } catch (JSONException e) {
                    CPCallBackJSUtil.callBackError(webView, action, e.getMessage());
                }
            }
        });
    }

    private void dispatch(String action, JSONArray args) throws JSONException {
        switch (action) {
            case CPPluginNameSet.getVersion:
                CPVersonUtil.getVersion(action, webView);
                break;
            case CPPluginNameSet.checkUpdate:
                CPMethodUtil.checkAppVersion(activity);
                break;
            case CPPluginNameSet.entryLocalSysFromOtherSys: {
                JSONObject json = new JSONObject(args.getString(0));
                CPEntryUtil.entryLocalSysFromOtherSys(json, json.getString("isSessionTimeOut"),
                        json.optString("exitSysPage"), json.optString("exitSysBtns"));
                break;
            }
            case CPPluginNameSet.goTo: {
                JSONObject json = new JSONObject(args.getString(0));
                CPEntryUtil.hasSameInfo(json, json.optString("urlStr"));
                break;
            }
            case CPPluginNameSet.gotoPage:
                activity.startActivity(new Intent(activity, CPLoadWebViewActivity.class)
                        .putExtra("url", CPMethodUtil.getUrl(args.getString(0))));
                break;
            case CPPluginNameSet.closePage:
                EventBus.getDefault().post(new CPTransmitMessageBean("closePage", "", ""));
                break;
            case CPPluginNameSet.initProject:
                CPCallBackJSUtil.callBackJs(webView);
                break;
            case CPPluginNameSet.receiveMessageNumber:
                CPCallBackJSUtil.callBackJs(webView, action, CPJiGuangPushUtil.getAllMessage(), true);
                break;
            case CPPluginNameSet.setMessageNumberIs0:
                CPJiGuangPushUtil.deleteSigleMessage(new JSONObject(args.getString(0)));
                break;
            case CPPluginNameSet.goToCaptureList:
                activity.startActivity(new Intent(activity, UpLoadListActivity.class));
                break;
            case CPPluginNameSet.imagesUpload: {
                CPUpfileResultReceiver receiver = new CPUpfileResultReceiver(new Handler(Looper.getMainLooper()));
                receiver.setRecever(new CPMyResultReceiver(action, LaunchActivity.uPSweetAlertDialog, activity, webView));
                activity.startService(new Intent(activity, CPUpfileService.class)
                        .putExtra("prtNum", new JSONObject(args.getString(0)).getString("prtNum"))
                        .putExtra("receiver", receiver));
                break;
            }
        }
    }
}
