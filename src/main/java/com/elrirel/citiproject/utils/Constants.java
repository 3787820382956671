/*
 * Holds process-wide names, storage paths, server addresses and mutable flags used across the app.
 * The path constants are built from MyApplication.getInstance().getFilesDir(), and the address
 * constants come from CommonUtils calls. All of them are computed once, when the class is first
 * loaded, so the application instance must exist before any member here is touched. Later changes
 * to those sources are not seen. The non-final static fields are shared state that any class can
 * read or change without synchronization.
 */
package com.elrirel.citiproject.utils;

import android.os.Environment;

import com.elrirel.citiproject.MyApplication;

import java.io.File;

/**
 * 描述:常量
 */
public class Constants {

    public static final String DATABASE_NAME = "xincheng";//数据库名
    /**
     * Each directory path ends with a slash so a file name can be appended directly, as in
     * SIGN_PATH + name.
     */
    public static final String SIGN_PATH = MyApplication.getInstance().getFilesDir() + "/sign/";
    public static final String OCR_PATH = MyApplication.getInstance().getFilesDir() + "/ocr/";
    public static final String IMAGE_CACH = MyApplication.getInstance().getFilesDir() + "/imageCash/";
    public static final String HTMLFILE = "file:///" + MyApplication.getInstance().getFilesDir() + "/www/index.html";

    public static final String CameraPath = Environment.getExternalStorageDirectory() + File.separator + "123456789.jpg";  //相机拍照用到临时存储地址

    /**
     * Each address is taken from CommonUtils once, during static initialization, and stays fixed
     * for the life of the process.
     */
    public static final String CHECK_RESOURCE_VERSION = CommonUtils.checkResourceVersion();   //检查资源是否需要更新
    public static final String SYN_CUSTOMERS = CommonUtils.synCustomers();      //上传全部客户
    public static final String CHECK_APP_VERSIOM = CommonUtils.checkAppVersion();    //app版本更新
    public static final String UP_FILE_URL = CommonUtils.uploadFile();      //上传文件
    public static final String DOWN_CUSTOMER = CommonUtils.downCustomer();      //下载全部客户
    public static final String DELETE_SYS_DATA = CommonUtils.deleteSyncData();     //删除同步数据
    public static final String UP_LOG = CommonUtils.upLog();
    public static final String URL_OSS = CommonUtils.getOss();

    public static final String APP_RESOURCE_VERSION_NAME = "RE_Version";    //资源版本
    public static final String APP_RESOURCE_VERSION_NAME_NEXT = "RE_VERSION_NEXT";
    public static final String App_VERSION_NAME = "App_Version";   //软件版本

    public static final String APP_IS_FIRST_TIME_INIT = "IS_FIRST_TIME";   //是否是第一次安装

    /**
     * These are plain static fields rather than constants; their values live only in memory and
     * return to these defaults when the process restarts.
     */
    public static boolean UP_FILE_STATUS = false;   //控制上传更新
    public static boolean UP_FILE_GO_BACK = true;      //返回按钮上传按钮控制

    public static boolean DIALOG_SHOW = false;
    public static boolean ASYN_CUSTOMER = false;
    public static String USER_CODE = "";
    public static boolean CAN_MODIFY_ID_INFO = false;
    public static boolean CAN_MODIFY_BANK_INFO = false;

    public static String APP_LOCK = "app_lock";   //是否开启app锁
}
