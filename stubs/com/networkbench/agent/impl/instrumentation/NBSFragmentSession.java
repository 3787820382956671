// Stand-in for the Tingyun APM agent (not served): fragment lifecycle timing. Pure tracing, every
// call does nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateViewBegin(String className, String fragmentName, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String className, String fragmentName) {
    }

    public static void fragmentOnCreateEnd(String className) {
    }

    public static void fragmentSessionResumeBegin(String className, String fragmentName) {
    }

    public static void fragmentSessionResumeEnd(String className, String fragmentName) {
    }

    public static void fragmentStartEnd(String className, String fragmentName) {
    }

    public void fragmentSessionPause(String className, boolean visible) {
    }

    public void fragmentSessionStarted(String className, String fragmentName) {
    }
}
