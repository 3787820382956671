/*
 * Bridges calls from page JavaScript to native work. execute receives an action name and a JSON
 * array text on a WebView background thread, moves to the UI thread, and passes the parsed array
 * to dispatch. dispatch switches on the action and starts activities or services, sends
 * broadcasts, posts EventBus messages, or calls helper classes. The page gets its answer either at
 * once through CPCallBackJSUtil or later from LaunchActivity.onActivityResult, which matches the
 * request codes chosen here. Photo and dial requests go out as a broadcast built by
 * sendToRecevier, which keeps the intent in lastRequest so LaunchActivity can resend it after a
 * permission is granted.
 */
package com.elrirel.citiproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.jiguang.CPJiGuangPushUtil;
import com.elrirel.citiproject.liveness.SampleLivenessActivity;
import com.elrirel.citiproject.maplocation.CPMapUtil;
import com.elrirel.citiproject.ocr.ShowBCInfoActivity;
import com.elrirel.citiproject.ocr.ShowBusiCInfoActivity;
import com.elrirel.citiproject.ocr.ShowIdInfActivity;
import com.elrirel.citiproject.recevier.CPMessageRecevier;
import com.elrirel.citiproject.ocr.BusinessCardCaptureActivity;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.pelrofen.camera.CaptureActivity;
import com.elrirel.citiproject.ui.LoadingView;
import com.elrirel.citiproject.riskwarnings.CPRiskWarningsUtils;
import com.elrirel.citiproject.utils.CommonUtils;
import com.elrirel.citiproject.recevier.CPMyResultReceiver;
import com.elrirel.citiproject.upfile.CPUpfileResultReceiver;
import com.elrirel.citiproject.upfile.CPUpfileService;
import com.elrirel.citiproject.upload.activity.UpLoadListActivity;
import com.elrirel.citiproject.ui.HuanXinHelper;
import com.elrirel.citiproject.ui.chatui.ui.ConversationActivity;
import com.elrirel.citiproject.utils.CPCallBackJSUtil;
import com.elrirel.citiproject.utils.CPClientUtil;
import com.elrirel.citiproject.utils.CPEntryUtil;
import com.elrirel.citiproject.utils.CPMethodUtil;
import com.elrirel.citiproject.utils.CPScanUtil;
import com.elrirel.citiproject.utils.CPVersonUtil;
import com.elrirel.citiproject.utils.CPWeiXinUtil;
import com.elrirel.citiproject.utils.Constants;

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
    /**
     * The page that owns this bridge; showPage makes one bridge per page, so each reply from
     * dispatch returns to the page that asked.
     */
    private final WebView webView;
    private final Activity activity;

    public CPJsInterface(WebView webView) {
        this.webView = webView;
        // The cast needs a WebView built with an Activity context; showPage passes the activity,
        // and any other context would throw ClassCastException here.
        this.activity = (Activity) webView.getContext();
    }

    /**
     * Only methods marked with this annotation can be reached from JavaScript on API 17 and later.
     */
    @JavascriptInterface
    public void execute(final String action, final String args) {
        // Bridge calls arrive off the main thread, but dispatch touches views, starts activities
        // and calls back into the WebView, and those calls need the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // args must be JSON array text; element 0 may be a nested object or its JSON
                    // text, because getString turns either into text that new JSONObject can
                    // parse.
                    dispatch(action, new JSONArray(args));
                } catch (JSONException e) {
                    // A malformed array, or a required key read with getString that is missing
                    // inside dispatch, ends up here as an error for the same action; other runtime
                    // exceptions are not caught.
                    CPCallBackJSUtil.callBackError(webView, action, e.getMessage());
                }
            }
        });
    }

    /**
     * The action must not be null, because a switch on a null String throws NullPointerException
     * and execute does not catch it. An unknown name matches no case, does nothing and sends no
     * callback.
     */
    private void dispatch(String action, JSONArray args) throws JSONException {
        switch (action) {
            case CPPluginNameSet.getVersion:
                CPVersonUtil.getVersion(action, webView);
                break;
            case CPPluginNameSet.checkUpdate:
                CPMethodUtil.checkAppVersion(activity);
                break;
            case CPPluginNameSet.entryLocalSysFromOtherSys: {
                // isSessionTimeOut is required and its absence becomes an error callback;
                // exitSysPage and exitSysBtns fall back to an empty string.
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
                // The second container loads this "url" extra in its onCreate.
                activity.startActivity(new Intent(activity, CPLoadWebViewActivity.class)
                        .putExtra("url", CPMethodUtil.getUrl(args.getString(0))));
                break;
            case CPPluginNameSet.closePage:
                // Goes to every subscriber of CPTransmitMessageBean; CPLoadWebViewActivity
                // finishes on it, and LaunchActivity's switch has no such case, so the main page
                // stays.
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
                // The three location actions share one path; InitTag is read only when an argument
                // exists, otherwise an empty tag is used. Results come back as
                // CPTransmitLocationBean events, whose getAction names the callback in both
                // containers.
                CPMapUtil.getInstance(args.length() > 0 ? new JSONObject(args.getString(0)).optString("InitTag") : "")
                        .startLocation(action);
                break;
            case CPPluginNameSet.LivenessDetection:
                // Answered in LaunchActivity.onActivityResult under REQUEST_LIVENESS.
                activity.startActivityForResult(new Intent(activity, SampleLivenessActivity.class), LaunchActivity.REQUEST_LIVENESS);
                break;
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
                // Unlike openLockGesture, this opens the same setup screen with no check.
                activity.startActivityForResult(new Intent("com.intent.start.test.LockSetUpActivity"), LaunchActivity.REQUEST_LOCK_SET_UP);
                break;
            case CPPluginNameSet.saveCustomerInfo:
                // Receives the whole args array, not element 0; success is answered with an empty
                // object.
                if (CPClientUtil.synCustomerfromH5(args)) {
                    CPCallBackJSUtil.callBackJs(webView, action, new JSONObject(), true);
                } else {
                    CPCallBackJSUtil.callBackError(webView, action, "同步数据失败！");
                }
                break;
            case CPPluginNameSet.deleteCustomerInfo:
                // The success callback follows deleteCustomer with no check on its outcome.
                CPClientUtil.deleteCustomer(new JSONObject(args.getString(0)));
                CPCallBackJSUtil.callBackJs(webView, action, new JSONObject(), true);
                break;
            case CPPluginNameSet.updateUserInfo: {
                JSONObject user = new JSONObject(args.getString(0));
                //没有UserCode时updateUser自己回调error
                CPClientUtil.updateUser(webView, action, user);
                // isNull is true for a missing key and for an explicit null, so neither gets a
                // success callback here.
                if (!user.isNull("UserCode")) {
                    CPCallBackJSUtil.callBackJs(webView, action, new JSONObject(), true);
                }
                // Customer sync starts whether or not UserCode was given.
                CPClientUtil.startSynCustomer();
                break;
            }
            case CPPluginNameSet.isSynchroData:
                // Sends no immediate reply; LaunchActivity.showCustomNum answers isSynchroData
                // when the sync reports completion.
                CPClientUtil.startSynCustomer();
                break;
            case CPPluginNameSet.startContact:
                // LaunchActivity starts the customer list when a CPTransmitBean with this id
                // arrives, and replies from onActivityResult.
                CPClientUtil.goCustomerfromH5(action, args);
                break;
            case CPPluginNameSet.openLocalURL:
                EventBus.getDefault().post(new CPTransmitMessageBean("openLocalURLs", "", args.getString(0)));
                break;
            case CPPluginNameSet.startBaiduAudio: {
                JSONObject json = new JSONObject(args.getString(0));
                // Both keys are required; a missing key becomes an error callback before the
                // loading view is shown.
                String fileName = json.getString("fileName"), url = json.getString("url");
                // Both containers use the activity_launch layout through showPage, so this id
                // exists in either host.
                LoadingView loadingView = activity.findViewById(R.id.loading_view);
                loadingView.setVisibility(View.VISIBLE);
                CPMethodUtil.getInstance().downloadBaiduVideo(activity, fileName, url, loadingView, activity);
                break;
            }
            case CPPluginNameSet.checkIDCard:
                // The review screens get the whole args array as text; ocrResult reads their
                // result code 1001 and the "rejson" extra.
                activity.startActivityForResult(new Intent(activity, ShowIdInfActivity.class).putExtra("json", args.toString()), 104);
                break;
            case CPPluginNameSet.checkBankCard:
                activity.startActivityForResult(new Intent(activity, ShowBCInfoActivity.class).putExtra("json", args.toString()), 105);
                break;
            case CPPluginNameSet.checkVisitingCard:
                activity.startActivityForResult(new Intent(activity, ShowBusiCInfoActivity.class).putExtra("json", args.toString()), 106);
                break;
            case CPPluginNameSet.scanIDCard:
                // setClass fixes the target component, and the action string only travels along;
                // code 101 leads to ocrResult, which reads EXTRA_KEY_RESULT_DATA.
                activity.startActivityForResult(new Intent("com.intent.start.idcardscan.ISCardScanActivity")
                        .setClass(activity, com.pelrofen.idcardscan.sdk.ISCardScanActivity.class)
                        .putExtra("EXTRA_KEY_IMAGE_FOLDER", Constants.OCR_PATH).putExtra("EXTRA_KEY_APP_KEY", BuildConfig.OCR_INIT_KEY)
                        .putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别"), 101);
                break;
            case CPPluginNameSet.scanBankCard:
                // Code 102 leads to ocrResult, which decodes the bank card result.
                activity.startActivityForResult(new Intent("com.intent.start.ccrengine.ISCardScanActivity")
                        .setClass(activity, com.pelrofen.ccrengine.ISCardScanActivity.class)
                        .putExtra("EXTRA_KEY_APP_KEY", BuildConfig.OCR_INIT_KEY).putExtra("EXTRA_KEY_TIPS", "请将银行卡放在框内识别")
                        .putExtra("EXTRA_KEY_GET_TRIMED_IMG", "/sdcard/trimedcard.jpg")
                        .putExtra("EXTRA_KEY_GET_ORIGINAL_IMG", CPScanUtil.BANKCARD_ORG_DIR), 102);
                break;
            case CPPluginNameSet.scanVisitingCard:
                //名片拍照（CaptureActivity），照片路径存入 LaunchActivity.mBusinessPath
                activity.startActivityForResult(new Intent(CaptureActivity.ACTION_CAPTURE)
                        .setClass(activity, BusinessCardCaptureActivity.class), 103);
                break;
            case CPPluginNameSet.makePhone:
                makePhone(activity, new JSONObject(args.getString(0)));
                break;
            case CPPluginNameSet.getCallLog:
                CommonUtils.getPhoneNumber(action);
                break;
            case CPPluginNameSet.takePhoto:
                // The code chooses the receiver's branch, and the action name becomes the default
                // callback type; 4001 and 4007 below differ only in this code.
                sendToRecevier(activity, "4000", new JSONObject(args.getString(0)), action);
                break;
            case CPPluginNameSet.takePhotos:
                sendToRecevier(activity, "4001", new JSONObject(args.getString(0)), action);
                break;
            case CPPluginNameSet.takePhotoOtherUpload:
                sendToRecevier(activity, "4007", new JSONObject(args.getString(0)), action);
                break;
            case CPPluginNameSet.goToCaptureList:
                activity.startActivity(new Intent(activity, UpLoadListActivity.class));
                break;
            case CPPluginNameSet.imagesUpload: {
                // The result goes through CPMyResultReceiver, which holds the action,
                // LaunchActivity's shared upload dialog, the activity and this page. That dialog
                // is created in LaunchActivity.onCreate.
                CPUpfileResultReceiver receiver = new CPUpfileResultReceiver(new Handler(Looper.getMainLooper()));
                receiver.setRecever(new CPMyResultReceiver(action, LaunchActivity.uPSweetAlertDialog, activity, webView));
                activity.startService(new Intent(activity, CPUpfileService.class)
                        .putExtra("prtNum", new JSONObject(args.getString(0)).getString("prtNum"))
                        .putExtra("receiver", receiver));
                break;
            }
            case CPPluginNameSet.loginIM:
                HuanXinHelper.getInstance().loginIM(webView, action, new JSONObject(args.getString(0)));
                break;
            case CPPluginNameSet.logoutIM:
                HuanXinHelper.getInstance().logoutIM(webView, action);
                break;
            case CPPluginNameSet.remoteSendData: {
                JSONObject json = new JSONObject(args.getString(0));
                // type defaults to CPPluginNameSet.sendMessageToJS, and the whole object is sent
                // as the message body.
                CPMethodUtil.sendHXJSONMessage(CPPluginNameSet.huanXinToId, json.optInt("type", CPPluginNameSet.sendMessageToJS), json);
                break;
            }
            case CPPluginNameSet.startCapture:
                // Stores policyNo in LaunchActivity's static field for other readers, then posts
                // it as a showText message.
                LaunchActivity.policyNo = new JSONObject(args.getString(0)).getString("policyNo");
                EventBus.getDefault().post(new CPTransmitMessageBean("showText", "1", LaunchActivity.policyNo));
                break;
            case CPPluginNameSet.share:
                CPWeiXinUtil.share(activity, new JSONObject(args.getString(0)));
                break;
            case CPPluginNameSet.goToVRMessage:
                activity.startActivity(new Intent(activity, ConversationActivity.class)
                        .putExtra("url", new JSONObject(args.getString(0)).optString("url")));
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
        // The full page object is also left in a global for the receiver; each later request
        // overwrites it.
        MyApplication.jsonObject = json;
        Intent intent = new Intent("com.xinchen.xbt.MESSAGE_RECEIVED_ACTION");
        // setPackage limits delivery to this app. CPMessageRecevier is registered for this action
        // only between LaunchActivity's onCreate and onDestroy.
        intent.setPackage(context.getPackageName());
        intent.putExtra("come", "SignaPlugin");
        intent.putExtra("deviceType", "android");
        intent.putExtra("action", code);
        intent.putExtra("jsonobject", json.toString());
        // A page "type" overrides the default; for example takePhoto with {"type":"sign"} sends
        // "sign", and without the key it sends "takePhoto".
        intent.putExtra("type", json.optString("type", type));
        // Missing keys become empty strings here and in the next three extras.
        intent.putExtra("imgType", json.optString("imgType"));
        intent.putExtra("direction", json.optString("direction"));
        intent.putExtra("scaleFlag", json.optString("scaleFlag"));
        intent.putExtra("prtNum", json.optString("prtNum"));
        // Defaults to false, so the full-size image is sent back only on request.
        intent.putExtra("callBackBigImage", json.optBoolean("callBackBigImage"));
        // Stored before sending, so a resend after a permission grant repeats this exact intent
        // with the same extras.
        lastRequest = intent;
        context.sendBroadcast(intent);
    }

    /** 拨号（页面 makePhone、网页 tel: 链接）：先开启通话监听，再交给 CPMessageRecevier 拨号 */
    static void makePhone(Context context, JSONObject json) {
        // The call-state listener is registered before the dial request goes out. LaunchActivity
        // resends after permission only when the blocked action equals makePhone, which this
        // passes as the code.
        CPMessageRecevier.registerPhoneStateListener(CPPluginNameSet.makePhone);
        sendToRecevier(context, CPPluginNameSet.makePhone, json, CPPluginNameSet.makePhone);
    }
}
