/*
 * Holds app-wide settings in static fields: fixed keys and names, folder and file paths under the
 * application's files directory and external storage, server addresses taken from CommonUtils, and
 * mutable flags and a user code that other code reads and sets at run time.
 */
package com.sylarix.test.xincheng.utils;

import android.os.Environment;

import com.sylarix.test.MyApplication;

import java.io.File;

public class Constants {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String WE_CHAT_APP_KEY = "YOUR_WECHAT_APP_ID";

    public static boolean UP_FILE_STATUS = false;

    public static final String APP_RESOURCE_VERSION_NAME = "RE_Version";

    public static final String App_VERSION_NAME = "App_Version";

    /**
     * Each path is built when the class first loads, so MyApplication.getInstance() must already
     * return the running application by then.
     */
    public static final String SIGN_PATH = MyApplication.getInstance().getFilesDir() + "/sign/";

    public static final String OCR_PATH = MyApplication.getInstance().getFilesDir() + "/ocr/";

    public static final String IMAGE_CACH = MyApplication.getInstance().getFilesDir() + "/imageCash/";

    public static final String HTMLFILE = "file:///" + MyApplication.getInstance().getFilesDir() + "/www/" + "index.html";


    public static final String DATABASE_NAME = "xincheng";

    public static final String CameraPath = Environment.getExternalStorageDirectory() + File.separator + "123456789.jpg";

    /**
     * This field and the other CommonUtils-derived fields are final and set once at class load, so
     * later changes in what those methods return are not seen here.
     */
    public static final String CHECK_RESOURCE_VERSION = CommonUtils.ipA();

    public static boolean UP_FILE_GO_BACK = true;


    public static boolean DIALOG_SHOW = false;


    public static String USER_CODE = "";

    //执行同步
    public static boolean ASYN_CUSTOMER = false;

    public static final String SYN_CUSTOMERS = CommonUtils.ipB();

    public static final String UP_FILE_URL = CommonUtils.ipC();


    public static final String DOWN_CUSTOMER = CommonUtils.ipD();

    public static final String DELETE_SYS_DATA = CommonUtils.ipE();

    public static String APP_LOCK = "app_lock";

    //文字识别
    public static final String OCR_APP_KEY = CommonUtils.getOCRappKey();

    public static final String UP_LOG = CommonUtils.ipF();
}
