/*
 * Sets up a screen that inflates its layout and, on creation, works out an output directory under
 * the app's external files area and a timestamped .mp3 file name, kept in savePath and saveFile.
 * Every lifecycle callback and key press is passed on to AppCompatActivity unchanged. Each one is
 * wrapped in NetworkBench (NBS) instrumentation calls placed around the superclass work, so the
 * monitor sees each stage begin and end.
 */
package com.elrirel.citiproject.baidutts;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.elrirel.citiproject.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.text.SimpleDateFormat;

@NBSInstrumented
public class BaiduTTsActivity extends AppCompatActivity {
    public  NBSTraceUnit _nbs_trace;


    private String savePath;
    private String saveFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns runs last, so the traced
        // span covers layout inflation and the setup of both fields.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_t_ts);
        // getExternalFilesDir returns null when shared storage is unavailable, in which case
        // getPath throws and creation stops here.
        savePath = getExternalFilesDir("downloadBaiduMp3").getPath();
        String FormatDate = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(FormatDate);
        // The pattern yields 14 digits at one-second resolution in the device's default time zone,
        // so the name is "1+", then those digits, then ".mp3". Two creations within the same
        // second produce the same name.
        saveFile = "1+" + sdf.format(System.currentTimeMillis()) + ".mp3";
        findViewById(R.id.start_m);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    protected void initialTts() {

    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The key press is reported first and the superclass result is returned unchanged, so key
        // handling is the same as without instrumentation.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
