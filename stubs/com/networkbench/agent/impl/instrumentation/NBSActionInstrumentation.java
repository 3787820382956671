// Stand-in for the Tingyun APM agent (not served): click/key event tracing. Pure tracing, every
// call does nothing (the woven handler body runs on its own).
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {
    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }

    public static void onKeyDownAction(int keyCode, String activityName) {
    }
}
