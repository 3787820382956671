/*
 * Receives broadcasts that carry requests from the web page side and turns them into native work:
 * a call-record callback to the page, camera and picture requests, dialing, and showing a launch
 * dialog. Intents without a come extra are routed by an int action, and those whose come is
 * SignaPlugin are routed by a string action. Missing permissions and photo work are both handed
 * off as EventBus events (CPTransmitMessageBean and CPOpenBigImageBean), so a subscriber elsewhere
 * does the actual requesting and capturing. The static context field is set on every broadcast and
 * is what the static helpers read, so they rely on onReceive having run at least once.
 */
package com.elrirel.citiproject.recevier;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrirel.citiproject.CPLoadWebViewActivity;
import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPOpenBigImageBean;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.dialog.SweetAlertDialog;
import com.elrirel.citiproject.utils.CPCallBackJSUtil;
import com.elrirel.citiproject.utils.CPServiceUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受java和js交互的广播
 */
@NBSInstrumented
public class CPMessageRecevier extends BroadcastReceiver {
    private static final int CALL_PHONE_PERMISSION = 0X1001;

    /**
     * Set by action 4000 from the scaleFlag extra and passed straight on to takePhotoByNativie; it
     * holds the last value this instance received.
     */
    private String scaleFlag;
    JSONObject jsonObject;
    /**
     * Last number handed to jumpToCall, stored even when the dialer is then not opened because
     * CALL_PHONE is missing.
     */
    private static String mPhoneNum;
    /**
     * Overwritten by every onReceive; jumpToCall, checkPhone and checkPermissionPhoneCall read it,
     * so they need a broadcast to have arrived first.
     */
    static Context context;
    String urls = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast goes to VdsAgent first, before any routing or early return.
        VdsAgent.onBroadcastReceiver(this, context, intent);
        CPMessageRecevier.context = context;
        // Intents without the come extra use an int action that defaults to 0; only 291 is
        // handled, and any other value just returns.
        if (!intent.hasExtra("come")) {
            int inte = intent.getIntExtra("action", 0);
            switch (inte) {
                case 291:

                    // The page receives a two-element array: first the call times as JSON text
                    // holding talktime and maketime, then the number taken from the type extra.
                    List<String> list1 = new ArrayList<>();
                    String maketime = intent.getStringExtra("maketime");
                    String talktime = intent.getStringExtra("talktime");
                    String phoneNum = intent.getStringExtra("type");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("talktime", talktime);
                        jsonObject.put("maketime", maketime);

                        // If building the object throws, this element is skipped and the number
                        // ends up alone at index 0.
                        list1.add(NBSJSONObjectInstrumentation.toString(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    list1.add(phoneNum);
                    JSONArray jsonArray = new JSONArray(list1);
                    // The result reaches the page that is alive: CPLoadWebViewActivity.webView,
                    // else LaunchActivity.webView.
                    CPCallBackJSUtil.callBackSuccess(CPLoadWebViewActivity.webView != null ? CPLoadWebViewActivity.webView : LaunchActivity.webView, jsonArray);

                    break;

            }
            return;
        }

        String come = intent.getStringExtra("come");
        String jsonobject = intent.getStringExtra("jsonobject");
        // Only come equal to SignaPlugin is handled; any other value falls through and does
        // nothing.
        if (come.equals("SignaPlugin")) {
            String action = intent.getStringExtra("action");
            switch (action) {
                case "4000": {
                    String imgType = intent.getStringExtra("imgType");
                    String direction = intent.getStringExtra("direction");
                    scaleFlag = intent.getStringExtra("scaleFlag");
                    String type = intent.getStringExtra("type");
                    String jsonobject1 = intent.getStringExtra("jsonobject");
                    boolean callBackBigImage = intent.getBooleanExtra("callBackBigImage",false);
                    //check activity permission
                    checkPermissionA(type);
                    // checkPermissionA posts a request only for the first missing permission,
                    // while chack needs camera, read and write storage all granted, so with any of
                    // them missing the photo is not started and nothing here retries it.
                    if (chack()) {
                        takePhotoByNativie(type,scaleFlag,direction, imgType,callBackBigImage,jsonobject1);
                    }

                }
                break;
                case "4001": {
                    String imgType = intent.getStringExtra("imgType");
                    String type = intent.getStringExtra("type");
                    String jsonobject1 = intent.getStringExtra("jsonobject");
                    boolean callBackBigImage = intent.getBooleanExtra("callBackBigImage",false);
                    // The default of 9 is kept when MyApplication.jsonObject has no picNum entry,
                    // because the JSONException is caught and ignored.
                    String picNum = "9";
                    try {
                        picNum = MyApplication.jsonObject.getString("picNum");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //check activity permission
                    checkPermissionA(type);
                    if (chack()) {

                        getPicture("TakePhoto4001", imgType, picNum,type,callBackBigImage,jsonobject1);

                    }
                }
                break;
                // Unlike 4000 and 4001, this path checks no permission and has no nogo guard; it
                // only picks the event tag from the CPLoadActivity preference (4007 when true,
                // takePhoto4007 otherwise), and prtNum travels in the slot that 4001 uses for
                // picNum.
                case "4007": {
                    String imgType = intent.getStringExtra("imgType");
                    String prtGroup = intent.getStringExtra("prtNum");
                    String type = intent.getStringExtra("type");
                    String jsonobject1 = intent.getStringExtra("jsonobject");
                    boolean callBackBigImage = intent.getBooleanExtra("callBackBigImage",false);
                    SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences();
                    boolean isCPLoadActivity = preferences.getBoolean("CPLoadActivity",false);
                    Log.i("lbw", String.valueOf(isCPLoadActivity));
                    if (!isCPLoadActivity) {
                    EventBus.getDefault().post(new CPOpenBigImageBean("takePhoto4007", type,imgType, prtGroup,callBackBigImage,jsonobject1));
                    } else {
                        EventBus.getDefault().post(new CPOpenBigImageBean("4007", type,imgType, prtGroup,callBackBigImage,jsonobject1));

                    }
                }
                break;
                case "sendNonGifContent":
                    try {
                        // Parses into the jsonObject field; if the text is malformed the exception
                        // is logged and the field keeps its previous value.
                        jsonObject = new JSONObject(jsonobject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "makePhone":
                    // A request event goes out when any permission checkPhone wants is missing
                    // (CALL_PHONE, READ_CALL_LOG or READ_PHONE_STATE); with any of the three
                    // missing, nothing is dialed.
                    checkPermissionPhoneCall(action);
                    //拨号呼出封装为常用方法
                    if (checkPhone()) {
                        try {
                            // A malformed payload or a missing phoneNum key throws here or inside
                            // jumpToCall and is caught below, so a bad request is only logged.
                            JSONObject jsonobj = new JSONObject(jsonobject);
                            jumpToCall(jsonobj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "3005":
                    // Shows the dialog held statically by LaunchActivity and passes it to
                    // VdsAgent; when that field is null the action is ignored.
                    if(LaunchActivity.uPSweetAlertDialog!=null) {
                        SweetAlertDialog dialog = LaunchActivity.uPSweetAlertDialog;
                        dialog.show();
                        VdsAgent.showDialog((Dialog) dialog);
                    }

                    break;
            }

        }

    }

    /**
     * 打开拨号界面
     *
     * @param jsonobj
     */
    public static void jumpToCall(JSONObject jsonobj) throws JSONException {
        // Opens the dialer rather than placing the call, e.g. phoneNum 123 gives the data tel:123;
        // FLAG_ACTIVITY_NEW_TASK is required because it is started from the application object,
        // not an activity.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String phoneNum = jsonobj.getString("phoneNum");
        Log.i("lbw", "onReceive: -----" + phoneNum);
        Uri data = Uri.parse("tel:" + phoneNum);
        mPhoneNum = phoneNum;
        intent.setData(data);
        // Returns without opening the dialer when CALL_PHONE is not granted, after mPhoneNum has
        // already been set.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The app-call flag is raised only on the path that actually starts the dialer.
        MyApplication.getInstance().setAppCall(true);
        //记下本次拨号，getCallLog（CommonUtils.getPhoneNumber）据此查询通话记录
        MyApplication.getInstance().getSharedPreferences().edit().putString("phoneNum", phoneNum)
                .putLong("systemTime", System.currentTimeMillis()).putString("extraData", jsonobj.optString("extraData", " ")).commit();
        MyApplication.getInstance().startActivity(intent);
    }

    /**
     * True only when all three phone permissions are granted, checked against the static context
     * from the latest broadcast.
     */
    public static boolean checkPhone() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 校验拨号权限
     */
    public static void checkPermissionPhoneCall(String action) {
        //是否有拨号权限
        if (!checkPhone()) {
            // The null third argument carries no message; the subscriber of checkPhonePermission
            // is what actually asks for the permission.
            EventBus.getDefault().post(new CPTransmitMessageBean("checkPhonePermission", action, null));
        }
    }

    /**
     * 注册电话监听服务权限
     */
    public static void registerPhoneStateListener(String action) {
        //先查看服务状态
        boolean running = CPServiceUtils.isServiceRunning(MyApplication.getInstance().getApplicationContext(), "com.elrirel.citiproject.phonestate.PhoneyService");
        // The service is found by its fully qualified class name, so only an exact match counts as
        // running; when it is not running, an openPhoneRegister event asks the subscriber to start
        // listening.
        if (!running) {
            //服务未运行时通知开启电话监听
            EventBus.getDefault().post(new CPTransmitMessageBean("openPhoneRegister", action, null));

        }
    }

    /**
     * check activity permission
     *
     * @return
     */
    public boolean chack() {
        // Uses the application instance instead of the static context, so it works even before any
        // broadcast has set that field; READ_PHONE_STATE is not required here, although
        // checkPermissionA may request it.
        Context context = MyApplication.getInstance();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * take photo by local camera
     *
     * @param scaleFlag
     * @param direction
     * @param imgtype
     */
    public void takePhotoByNativie(String type,String scaleFlag, String direction, String imgtype,boolean callBackBigImage,String jsonobject) {
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences();
        boolean isCPLoadActivity = preferences.getBoolean("CPLoadActivity",false);
        Log.i("lbw", String.valueOf(isCPLoadActivity));
        // The nogo preference acts as a one-shot guard: inside CPLoadActivity a set nogo drops the
        // request, otherwise the event is posted and nogo is set, and nothing in this class clears
        // it.
        if (isCPLoadActivity) {
            boolean nogo = MyApplication.getInstance().getSharedPreferences().getBoolean("nogo",false);
            if (nogo) {
                return;
            }

            // Inside CPLoadActivity the tag is the fixed 4000, elsewhere it is the caller's type,
            // so the two cases reach subscribers under different tags.
            EventBus.getDefault().post(new CPOpenBigImageBean("4000", scaleFlag, direction, imgtype,callBackBigImage,jsonobject));
            // commit writes synchronously, so a broadcast handled right after already sees nogo as
            // true.
            MyApplication.getInstance().getSharedPreferences().edit().putBoolean("nogo",true).commit();
        } else {
            EventBus.getDefault().post(new CPOpenBigImageBean(type, scaleFlag, direction, imgtype,callBackBigImage,jsonobject));
            // This branch never reads nogo but still sets it, so a later request made while
            // CPLoadActivity is true is dropped.
            MyApplication.getInstance().getSharedPreferences().edit().putBoolean("nogo",true).commit();

        }
    }

    /**
     * getPicture By picMode, pictNum
     *
     * @param action
     * @param imgType
     * @param picNum
     */
    public void getPicture(String action,String imgType, String picNum,String type,boolean callBackBigImage,String jsonobject) {
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences();
        boolean isCPLoadActivity = preferences.getBoolean("CPLoadActivity",false);
        Log.i("lbw", String.valueOf(isCPLoadActivity));

        // Same nogo guard as takePhotoByNativie; the tag is 4001 inside CPLoadActivity and
        // otherwise the action argument (TakePhoto4001 from onReceive), and the bean gets type,
        // imgType, picNum in that order.
        if (isCPLoadActivity) {
            boolean nogo = MyApplication.getInstance().getSharedPreferences().getBoolean("nogo",false);
            if (nogo) {
                return;
            }
            EventBus.getDefault().post(new CPOpenBigImageBean("4001", type,imgType, picNum,callBackBigImage,jsonobject));
            MyApplication.getInstance().getSharedPreferences().edit().putBoolean("nogo",true).commit();
        } else {
            EventBus.getDefault().post(new CPOpenBigImageBean(action, type,imgType, picNum,callBackBigImage,jsonobject));
            MyApplication.getInstance().getSharedPreferences().edit().putBoolean("nogo",true).commit();

        }

    }

    /**
     * Starts a chain checked in a fixed order: read storage, write storage, camera, phone state.
     * Each step posts one event and stops at the first missing permission, so at most one event
     * goes out per call; with read storage granted and write storage missing, only writeStorage is
     * posted and the camera is never checked.
     */
    public void checkPermissionA(String action) {
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(new CPTransmitMessageBean("readStorage", action, ""));
        } else {
            //接着申请B权限
            checkPermissionB(action);
        }
    }

    private void checkPermissionB(String action) {
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(new CPTransmitMessageBean("writeStorage", action, ""));
        } else {
            //接着申请C权限
            checkPermissionC(action);
        }
    }

    /**
     * 申请C权限
     */
    private void checkPermissionC(String action) {
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(new CPTransmitMessageBean("PhotoPer", action, ""));
        } else {
            //接着申请D权限
            checkPermissionD(action);
        }
    }

    /**
     * 申请D权限
     */
    private void checkPermissionD(String action) {
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The last step posts only when phone state is missing; when every permission is
            // granted the chain posts nothing.
            EventBus.getDefault().post(new CPTransmitMessageBean("checkPhonePermission", action, ""));
        }
    }
}
