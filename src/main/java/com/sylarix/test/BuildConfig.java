package com.sylarix.test;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.sylarix.ecitiApp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Product";
    public static final int VERSION_CODE = 168;
    public static final String VERSION_NAME = "2.09";
}
