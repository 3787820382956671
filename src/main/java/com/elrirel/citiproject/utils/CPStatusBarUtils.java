/*
 * Sets the status bar's background colour and icon/text contrast on an activity's window, and
 * reads the status bar height in pixels.
 */
package com.elrirel.citiproject.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色、文字颜色与高度
 */
public class CPStatusBarUtils {

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // The window must draw the system bar backgrounds itself, otherwise setStatusBarColor has
        // no visible effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }

    /** dark: dark text on a light bar; otherwise light text. */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Read-modify-write keeps every other system UI flag already set on the decor view and
        // toggles only the light-status-bar bit.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name. When it is not found the id is 0, and the
        // method returns 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
