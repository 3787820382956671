package com.elrirel.citiproject;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.jiguang.CPJiGuangPushUtil;
import com.elrirel.citiproject.liveness.SampleLivenessActivity;
import com.elrirel.citiproject.maplocation.CPMapUtil;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.riskwarnings.CPRiskWarningsUtils;
import com.elrirel.citiproject.utils.CommonUtils;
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
            case CPPluginNameSet.getPosition:
            case CPPluginNameSet.mapPositioning:
            case CPPluginNameSet.isShowPosition:
                CPMapUtil.getInstance(args.length() > 0 ? new JSONObject(args.getString(0)).optString("InitTag") : "")
                        .startLocation(action);
                break;
            case CPPluginNameSet.LivenessDetection:
                activity.startActivityForResult(new Intent(activity, SampleLivenessActivity.class), LaunchActivity.REQUEST_LIVENESS);
            case CPPluginNameSet.signatureView:
                CPRiskWarningsUtils.initApi(action, new JSONObject(args.getString(0)));
                break;
            case CPPluginNameSet.openLockGesture:
                //未设置时才设置手势密码
                if (!CommonUtils.checkLockIsNull()) {
                    activity.startActivityForResult(new Intent("com.intent.start.test.LockSetUpActivity"), LaunchActivity.REQUEST_LOCK_SET_UP);
                }
                break;
            case CPPluginNameSet.modifyLockGesture:
                activity.startActivityForResult(new Intent("com.intent.start.test.LockSetUpActivity"), LaunchActivity.REQUEST_LOCK_SET_UP);
                break;
        }
    }
}
