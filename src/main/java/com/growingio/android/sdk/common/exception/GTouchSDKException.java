/*
 * Unchecked exception for the SDK, paired with a process-wide debug flag that callers set and read
 * through static accessors; nothing in this class reads the flag.
 */
package com.growingio.android.sdk.common.exception;

public class GTouchSDKException extends RuntimeException {
    private static boolean sIsDebug = false;

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public GTouchSDKException(String message) {
        super(message);
    }

    public GTouchSDKException(Throwable cause) {
        super(cause);
    }

    public GTouchSDKException(String message, Throwable cause) {
        super(message, cause);
    }

}
