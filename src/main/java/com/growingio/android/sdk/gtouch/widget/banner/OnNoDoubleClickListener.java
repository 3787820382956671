/*
 * Base click listener that lets one click through and then ignores clicks until a runnable posted
 * to the clicked view runs. The enabled flag is static and shared by all instances, so a click on
 * one view also blocks clicks on every other view in that window.
 */
package com.growingio.android.sdk.gtouch.widget.banner;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            onNoDoubleClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public abstract void onNoDoubleClick(View v);
}
