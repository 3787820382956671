/*
 * Keeps a static list of activities that callers add and remove themselves.
 */
package com.elrirel.citiproject;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开中的页面
 */
public class CPActivityCollector {
    /**
     * Shared and unsynchronized, so it should be used only from the main thread; removing an
     * activity never added does nothing.
     */
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
