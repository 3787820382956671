// Stand-in for EaseUI (the Hyphenate UI kit; not served): version helpers.
package com.hyphenate.easeui.model;

import android.os.Build;
import android.view.WindowManager;

public class EaseCompat {
    /** The window type a floating window may use on this Android version. */
    @SuppressWarnings("deprecation")
    public static int getSupportedWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
