package com.elrirel.citiproject;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.sylarix.ecitiApp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Product";
  public static final int VERSION_CODE = 10001;
  public static final String VERSION_NAME = "3.01084";
  public static final String PROPERTY_FILE_NAME = "product.properties";
  public static final String ACCESSKEY_ID = "YOUR_ACCESSKEY_ID";
  public static final String ACCESSKEY_SECRET = "YOUR_ACCESSKEY_SECRET";
  public static final String BUCKET = "vr-prd-bucket";
  public static final String CURRENTSYSTEM = "XYT";
  public static final String DATABASE_NAME = "xincheng";
  public static final String ENVIRONMENT = "1";
  public static final String HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID";
  public static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
  public static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";
  public static final String MI_APP_ID = "YOUR_MI_APP_ID";
  public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";
  public static final String OCR_INIT_KEY = "YOUR_OCR_INIT_KEY";
  public static final String OPPO_APP_ID = "YOUR_OPPO_APP_ID";
  public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
  public static final String TING_YUN_KEY = "YOUR_TING_YUN_KEY";
  public static final String WE_CHAT_APP_KEY = "YOUR_WE_CHAT_APP_KEY";
  public static final String WWWR = "02.01.78";
  public static final String versionName = "3.01084";
}
