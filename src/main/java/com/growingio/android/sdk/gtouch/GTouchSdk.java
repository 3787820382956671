/*
 * Exposes the SDK's fixed name, version string and integer version code through static getters;
 * the values are constants and never change at runtime.
 */
package com.growingio.android.sdk.gtouch;

public class GTouchSdk {

    private static final String SDK_NAME = "GTouchSdk";
    private static final String VERSION_NAME = "1.4.6";
    private static final int VERSION_CODE = 10406;

    /**
     * Return sdk name
     */
    public static String getSdkName() {
        return SDK_NAME;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
