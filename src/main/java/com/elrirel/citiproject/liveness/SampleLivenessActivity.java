/*
 * Runs the face liveness check provided by LivenessDetectionMainActivity and returns its outcome
 * to the activity that started it. Verification starts as soon as the detector reports it has
 * initialized. If initialization fails, SampleUnusualResultActivity opens with REASON 3 instead.
 * On success the verification bytes are Base64-encoded, written to files/aaaa/log.txt, stored in
 * CPDataHolder under "encode", and the activity ends with result code 273. On failure it ends with
 * code 512 and a "jsonstring" extra holding isSuccess "0" and the fail reason as sessionState.
 */
package com.elrirel.citiproject.liveness;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.elrirel.citiproject.utils.CPDataHolder;
import com.elrirel.citiproject.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.OliveappFaceInfo;
import com.oliveapp.libcommon.utility.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SampleLivenessActivity extends LivenessDetectionMainActivity {
    /**
     * Log tag used when initialization fails.
     */
    public static final String TAG = SampleLivenessActivity.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;

    private ProgressDialog mProgressDialog;
    /**
     * Holds the raw verification bytes from the latest successful check; it is set only in
     * onLivenessSuccess.
     */
    private byte[] mPackageByteArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onInitializeSucc() {
        // The superclass handles the callback first, and only then does verification begin.
        super.onInitializeSucc();
        super.startVerification();
    }

    @Override
    public void onInitializeFail(Throwable e) {
        super.onInitializeFail(e);
        LogUtil.e(TAG, "无法初始化活体检测...", e);

        Toast toast = Toast.makeText(this, "无法初始化活体检测", Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
        Intent intent = new Intent(SampleLivenessActivity.this, SampleUnusualResultActivity.class);
        // The receiving activity interprets REASON; this activity finishes so Back does not return
        // to a detector that failed to start.
        intent.putExtra("REASON", 3);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onLivenessSuccess(LivenessDetectionFrames livenessDetectionFrames,
                                  OliveappFaceInfo faceInfo) {
        super.onLivenessSuccess(livenessDetectionFrames, faceInfo);

        // 拿到verification byte data
        mPackageByteArray = livenessDetectionFrames.verificationData;
        // NO_WRAP gives one line with no inserted line breaks. For example, the bytes 00 01 02
        // encode to "AAEC".
        String encodeResult = Base64.encodeToString(mPackageByteArray, Base64.NO_WRAP);

        String saveFolder = getFilesDir().getAbsolutePath() + "/aaaa/";
        String fileName = "log.txt";
        CommonUtils.makeFilePath(saveFolder, fileName);
        try {
            File file = new File(saveFolder + fileName);
            // makeFilePath is called first, but the file is checked again here and its folders and
            // the file are created if missing.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // The stream overwrites the file, so log.txt only ever holds the latest encoding.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(encodeResult.getBytes());
                fos.flush();
            }
        } catch (Exception e) {
            // A write failure is only logged; the result below is still set and the activity still
            // finishes.
            Log.e("TestFile", "Error on write File:" + e);
        }

        // The result intent carries no extras, so the caller must read the encoded data from
        // CPDataHolder under "encode".
        Intent intent = new Intent();
        CPDataHolder.getInstance().save("encode", encodeResult);
        setResult(273, intent);
        finish();
    }

    @Override
    public void onLivenessFail(final int failReason
            , LivenessDetectionFrames livenessDetectionFrames) {
        super.onLivenessFail(failReason, livenessDetectionFrames);
        Toast toast = Toast.makeText(this, "FAIL", Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);

        try {
            JSONObject attributes = new JSONObject();
            attributes.put("isSuccess", "0");
            // The integer reason is turned into a string, so a reason of 5 is stored as "5".
            attributes.put("sessionState", "" + failReason);

            Intent intent = new Intent();
            // The extra is the serialized JSON text, for example
            // {"isSuccess":"0","sessionState":"5"}.
            intent.putExtra("jsonstring",
                    !(attributes instanceof JSONObject) ? attributes.toString()
                    : NBSJSONObjectInstrumentation.toString((JSONObject) attributes));
            setResult(512, intent);
            finish();
        } catch (JSONException e) {
            // If building the JSON throws, only the stack trace is printed: no result is set and
            // the activity is not finished here.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is reported before the base class handles it.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end hooks bracket super.onRestart so the restart is timed; onResume is
        // bracketed the same way.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told of the start before super runs, and onStop reports the stop
        // the same way.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
