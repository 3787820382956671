// Stand-in for the Tingyun APM agent (not served): the agent facade. Breadcrumbs and crash tags are
// pure tracing, so both calls do nothing.
package com.networkbench.agent.impl;

public class NBSAppAgent {
    public static void leaveBreadcrumb(String breadcrumb) {
    }

    public static boolean setUserCrashMessage(String key, String value) {
        return true;
    }
}
