// Stand-in for the OliveApp common library (not served): its logger, over android.util.Log.
package com.oliveapp.libcommon.utility;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
