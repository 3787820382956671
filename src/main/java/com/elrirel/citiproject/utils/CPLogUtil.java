/*
 * Holds a shared log tag constant for the app's debug logging.
 */
package com.elrirel.citiproject.utils;

public class CPLogUtil {
    public static final String APP_D_TAG = "uas";
}
