/*
 * Shows a fixed alert saying the chat server could not be reached and asking the user to log in
 * again. Its one button opens LaunchActivity and closes the alert. The activity adds itself to
 * CPActivityCollector in onCreate and removes itself in onDestroy, so the collector holds it only
 * while it is alive. Each lifecycle override wraps the superclass call in NBS monitoring hooks:
 * begin hooks run before super and end hooks run after it.
 */
package com.elrirel.citiproject.dialog.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrirel.citiproject.CPActivityCollector;
import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ShowAlertActivity extends AppCompatActivity {
    /**
     * Public field for the NBS instrumentation; this class never reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end,
        // so the measured span covers layout inflation and listener setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_alert);
        // Registered only after the layout is set; onDestroy removes it again.
        CPActivityCollector.addActivity(this);
        TextView show_text = (TextView) findViewById(R.id.show_text);
        Button finish_alert = (Button) findViewById(R.id.finish_alert);
        show_text.setText("链接不到聊天服务器，请重新登陆");
        finish_alert.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter and exit calls bracket the handler's own work, so the navigation and
                // finish are inside the recorded click.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // A plain intent with no flags puts LaunchActivity on top, and finish() then
                // removes this alert so Back cannot return to it.
                Intent intent = new Intent(ShowAlertActivity.this, LaunchActivity.class);
                startActivity(intent);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CPActivityCollector.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is reported first and the default handling still runs, so Back keeps its normal
        // behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
        // The state monitor hears of the start before super runs; onStop reports the stop the same
        // way.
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
