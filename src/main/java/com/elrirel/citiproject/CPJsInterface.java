package com.elrirel.citiproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.jiguang.CPJiGuangPushUtil;
import com.elrirel.citiproject.liveness.SampleLivenessActivity;
import com.elrirel.citiproject.maplocation.CPMapUtil;
import com.elrirel.citiproject.recevier.CPMessageRecevier;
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
            case CPPluginNameSet.makePhone:
                makePhone(activity, new JSONObject(args.getString(0)));
                break;
            case CPPluginNameSet.getCallLog:
                CommonUtils.getPhoneNumber(action);
                break;
            case CPPluginNameSet.takePhoto:
                sendToRecevier(activity, "4000", new JSONObject(args.getString(0)), action);
                break;
            case CPPluginNameSet.takePhotos:
                sendToRecevier(activity, "4001", new JSONObject(args.getString(0)), action);
                break;
            case CPPluginNameSet.takePhotoOtherUpload:
                sendToRecevier(activity, "4007", new JSONObject(args.getString(0)), action);
                break;
        }
    }

    /** 最近一次发给 CPMessageRecevier 的请求：缺权限时被挡下，授权后 LaunchActivity 重发 */
    static Intent lastRequest;

    /**
     * 同旧 SignaPlugin 3003：以广播把请求交给 CPMessageRecevier（come=SignaPlugin，action 为字符串），
     * 页面参数放在 jsonobject 和各个 extra 中，回调页面时用 type（默认为页面调用的 action）
     */
    static void sendToRecevier(Context context, String code, JSONObject json, String type) {
        MyApplication.jsonObject = json;
        Intent intent = new Intent("com.xinchen.xbt.MESSAGE_RECEIVED_ACTION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("come", "SignaPlugin");
        intent.putExtra("deviceType", "android");
        intent.putExtra("action", code);
        intent.putExtra("jsonobject", json.toString());
        intent.putExtra("type", json.optString("type", type));
        intent.putExtra("imgType", json.optString("imgType"));
        intent.putExtra("direction", json.optString("direction"));
        intent.putExtra("scaleFlag", json.optString("scaleFlag"));
        intent.putExtra("prtNum", json.optString("prtNum"));
        intent.putExtra("callBackBigImage", json.optBoolean("callBackBigImage"));
        lastRequest = intent;
        context.sendBroadcast(intent);
    }

    /** 拨号（页面 makePhone、网页 tel: 链接）：先开启通话监听，再交给 CPMessageRecevier 拨号 */
    static void makePhone(Context context, JSONObject json) {
        CPMessageRecevier.registerPhoneStateListener(CPPluginNameSet.makePhone);
        sendToRecevier(context, CPPluginNameSet.makePhone, json, CPPluginNameSet.makePhone);
    }
}
