/*
 * Receives upload results from CPUpfileService through the CPUpfileResultReceiver.Receiver
 * callback and mirrors them to a progress dialog, the web page and the shared
 * Constants.UP_FILE_STATUS flag. Each instance is bound to the action, dialog and web view given
 * to the constructor. The action names the page callback on success and tags the uploadError
 * events.
 */
package com.elrirel.citiproject.recevier;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.dialog.SweetAlertDialog;
import com.elrirel.citiproject.upfile.CPUpfileResultReceiver;
import com.elrirel.citiproject.upfile.CPUpfileService;
import com.elrirel.citiproject.utils.CPCallBackJSUtil;
import com.elrirel.citiproject.utils.Constants;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CPMyResultReceiver implements CPUpfileResultReceiver.Receiver {
    String action;
    SweetAlertDialog uPSweetAlertDialog;
    Context mContext;
    WebView webView;

    public CPMyResultReceiver(String action, SweetAlertDialog uPSweetAlertDialog, Context mContext, WebView webView) {
        this.action = action;
        this.uPSweetAlertDialog = uPSweetAlertDialog;
        this.mContext = mContext;
        this.webView = webView;
    }

    @Override
    public void OnRecevieResult(int resultCode, Bundle resultData) {
        if (resultCode == CPUpfileService.RESULT_OK) {
            //显示上传进度
            int total = resultData.getInt("total");
            int curr = resultData.getInt("last");
            Log.i("lbw", "总数:" + total + "当前上传数:" + curr);
            // Progress arrives as a count of finished items (last) out of total: total 5 and last
            // 2 shows the dialog and marks an upload in progress, while last 5 dismisses it and
            // reports success; a last greater than total matches neither branch and is ignored.
            if (curr < total) {
                // The text is three string resources joined with + and -, passed along with total
                // and current as separate strings for the dialog to use.
                uPSweetAlertDialog.setContentText(LaunchActivity.mContext.getString(R.string.dialog_upfile_before) + "+"
                        + LaunchActivity.mContext.getString(R.string.dialog_upfile_middle) + "-" + LaunchActivity.mContext
                        .getString(R.string.dialog_upfile_last),String.valueOf(total),String.valueOf(curr));
                SweetAlertDialog dialog = uPSweetAlertDialog;
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
                Constants.UP_FILE_STATUS = true;
            } else if (curr == total) {
                //全部上传完毕
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("success",true);
                    jsonObject.put("status","0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uPSweetAlertDialog.dismiss();
                // Success goes back under the constructor's action with success true and status 0.
                CPCallBackJSUtil.callBackJs(webView, action, jsonObject, true);
                Log.i("lbw", "文件上传完成");
                Constants.UP_FILE_STATUS = false;
            }
        } else if (resultCode == CPUpfileService.RESULT_ERROR) {//上传失败
            String msg = resultData.getString("error");
            int amount = resultData.getInt("total");
            int last = resultData.getInt("last");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("success",false);
                Log.i("lbw", "---> put success error");
                jsonObject.put("error",msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When the failing item is the last one, the upload is over: the flag is cleared, the
            // dialog is dismissed and dropped, and the failure goes to the page under imagesUpload
            // instead of the constructor's action.
            if (amount == last) {
                //发送错误信息,并且设置上传状态为false
                Constants.UP_FILE_STATUS = false;
                uPSweetAlertDialog.dismiss();
                uPSweetAlertDialog = null;
                CPCallBackJSUtil.callBackJs(webView, "imagesUpload", jsonObject, true);

            } else {
                //部分上传失败,提示部分失败
                String finMsg = msg + "," + "第" + last + "上传失败。";
                // Earlier failures stop nothing here; they only post uploadError with the failing
                // index appended, e.g. last 3 adds 第3上传失败 after a comma.
                EventBus.getDefault().post(new CPTransmitMessageBean("uploadError",action ,finMsg));
            }
        } else if(resultCode==CPUpfileService.RESULT_BREAK){
            String msg = resultData.getString("error");
            // A break posts the raw error message, hides the dialog and clears the flag, and makes
            // no page callback.
            EventBus.getDefault().post(new CPTransmitMessageBean("uploadError",action ,msg));
            uPSweetAlertDialog.dismiss();
            Constants.UP_FILE_STATUS = false;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("success",false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
