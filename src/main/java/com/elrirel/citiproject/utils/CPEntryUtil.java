/*
 * Turns calls coming from another system into EventBus messages (CPTransmitMessageBean) that tell
 * subscribers to close the page, return to the local index or open a built URL.
 * entryLocalSysFromOtherSys chooses between a timeout return and a close. hasSameInfo reads a
 * "path" field and builds a navigation URL from CommonUtils parts. Neither method keeps state
 * between calls.
 */
package com.elrirel.citiproject.utils;

import android.util.Log;

import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CPEntryUtil {
    /**
     * isSessionTimeOut must not be null, because equals is called on it directly. jsonObject is
     * never read here.
     */
    public static void entryLocalSysFromOtherSys(JSONObject jsonObject, String isSessionTimeOut, String exitSysPage, String exitSysBtns)
            throws JSONException {
        MyApplication instance = MyApplication.getInstance();
        instance.getFilesDir();

        // On session timeout, go back to the local index page; otherwise close the page
        if (isSessionTimeOut.equals("Yes")) {
            EventBus.getDefault().post(new CPTransmitMessageBean("entryLocalSysFromOtherSys_Yes", exitSysBtns, CommonUtils.getXBTIndex()));
        } else {
            StringBuilder url = new StringBuilder();
            // Every exitSysPage value, including null or an unknown one, posts the same
            // "closePage" message with empty fields.
            if ("1".equals(exitSysPage)) {
                EventBus.getDefault().post(new CPTransmitMessageBean("closePage", "", ""));
            } else if ("2".equals(exitSysPage)) {
                EventBus.getDefault().post(new CPTransmitMessageBean("closePage", "", ""));
            } else if ("3".equals(exitSysPage)) {
                EventBus.getDefault().post(new CPTransmitMessageBean("closePage",
                        "", ""));
            } else if ("4".equals(exitSysPage)) {
                EventBus.getDefault().post(new CPTransmitMessageBean("closePage", "", ""));
            } else {
                EventBus.getDefault().post(new CPTransmitMessageBean("closePage", "", ""));
            }
        }
    }

    public static void hasSameInfo(JSONObject jsonObject, String urlStr) {
        try {
            Log.d("lbw", "hasSameInfo: ----" + jsonObject);
            // If the object has no "path" key, nothing is posted.
            boolean has = jsonObject.has("path");

            if (has) {
                // The value is trimmed and lower-cased, so " Home " matches "home". Any other
                // value posts nothing.
                String path = jsonObject.getString("path").trim().toLowerCase();
                StringBuilder url = new StringBuilder();

                if ("home".equals(path)) {
                    Log.d("lbw", "hasSameInfo: ====" + path);

                    url.append(CommonUtils.getXBTip());
                    url.append(CommonUtils.getXBTreturnIndex());
                    // The current millisecond count sits between the index part and the page part,
                    // so each URL differs from the last.
                    url.append("?v=" + System.currentTimeMillis());
                    url.append(CommonUtils.getXBThome());
                    // The message carries the caller's urlStr as its second field and the built
                    // URL as its third.
                    EventBus.getDefault().post(new CPTransmitMessageBean("goTo",
                            urlStr, url.toString()));
                } else if ("user-home".equals(path)) {
                    url.append(CommonUtils.getXBTip());
                    url.append(CommonUtils.getXBTreturnIndex());
                    url.append("?v=" + System.currentTimeMillis());
                    url.append(CommonUtils.getXBTuserHome());
                    EventBus.getDefault().post(new CPTransmitMessageBean("goTo",
                            urlStr, url.toString()));
                }

            }
        } catch (JSONException e) {
            // A JSON error is only printed, and no message is posted.
            e.printStackTrace();
        }
    }
}
