// Stand-in for the Tingyun APM agent (not served): older click-event tracing entry points. Pure
// tracing, every call does nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {
    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
