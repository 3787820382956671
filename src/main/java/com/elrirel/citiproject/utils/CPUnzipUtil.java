/*
 * Keeps the web resource package in step with the installed app. updateResourceVersion chooses
 * between copying a bundled zip, after posting "loadfirst", and asking the server for a newer
 * package through loadUrlVersion. loadUrlVersion downloads each listed package on a background
 * thread and records RE_Version, App_Version and unzipOk in the app SharedPreferences. It reports
 * outcomes only through EventBus messages: "showLoading", "UnzipSuccess" or "UnzipFail".
 * CPVersonUtil later reads the same RE_Version value back.
 */
package com.elrirel.citiproject.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.callback.CpCallBack;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CPUnzipUtil {

    public static void updateResourceVersion(String WID) {

        final Context mContext = MyApplication.getInstance().getApplicationContext();

        String versionNow = CommonUtils.getVersion();
        // App_Version defaults to the current app version, so a missing key counts as a match;
        // only a value stored by a different app version forces a reinstall.
        String appVersion = MyApplication.getInstance().getSharedPreferences().getString("App_Version", CommonUtils.getAppVersion(mContext));
        final SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
        // app_version is a separate lowercase key from App_Version; its default "0" also forces
        // the bundled copy.
        String app_version = sharedPreferences.getString("app_version", "0");

        if ("1".equals("1")) {
            // The bundled zip is installed if the resource version reads "000", the stored
            // App_Version differs from the installed version, or app_version is not exactly
            // "3.01084". Example: app_version "3.01084", a matching App_Version and resource
            // version "2.5" skip the copy and check the server instead.
            if ("000".equals(versionNow) || !CommonUtils.getAppVersion(mContext).equals(appVersion) || app_version.equals("0") || !app_version.equals("3.01084")) {
                // The loadfirst event is posted before the copy starts, so listeners hear of it
                // before copyFile returns.
                EventBus.getDefault().post(new CPTransmitMessageBean("loadfirst", "", ""));
                CommonUtils.copyFile("wwww.zip", mContext);
            } else {
                loadUrlVersion(mContext);
            }
        } else if (LaunchActivity.environmentCurrentIsTrue) {
            loadUrlVersion(mContext);
        } else {
            if ("000".equals(versionNow) || !CommonUtils.getAppVersion(mContext).equals(appVersion) || app_version.equals("0") || !app_version.equals("3.01084")) {
                String properties = sharedPreferences.getString("properties", "cl5");
                EventBus.getDefault().post(new CPTransmitMessageBean("loadfirst", "", ""));
                if (properties.equals("clv")) {
                    CommonUtils.copyFile("clvwww.zip", mContext);
                } else if (properties.equals("cl5")) {
                    CommonUtils.copyFile("cl5www.zip", mContext);
                } else if (properties.equals("dev")) {
                    CommonUtils.copyFile("devwww.zip", mContext);
                } else if (properties.equals("pro")) {
                    CommonUtils.copyFile("prowww.zip", mContext);
                } else if (properties.equals("cl4")) {
                    CommonUtils.copyFile("cl4www.zip", mContext);
                } else if (properties.equals("uat3")) {
                    CommonUtils.copyFile("uat3www.zip", mContext);
                } else
                    CommonUtils.copyFile("prewww.zip", mContext);
            } else {
                loadUrlVersion(mContext);
            }
        }

    }

    /**
     * Total byte count of all packages in the current download. Each download thread resets it at
     * its start, and every upDatafile call receives it along with that file's own length. It is
     * static, so all calls share it.
     */
    static int size = 0;

    /**
     * 请求资源包版本，按返回的地址下载并解压
     */
    public static void loadUrlVersion(final Context context) {

        String versionNow = CommonUtils.getVersion();
        // The current resource version goes in the query string; the reply is either "0" or a JSON
        // object with url and version.
        String URL = Constants.CHECK_RESOURCE_VERSION + "?Version=" + versionNow;
        Log.i("lbw", "资源包的网络请求路径 ：" + URL);
        final List<String> list = new ArrayList<>();

        CPHttpUtil.getInstance().postEnqueue(URL, null, new CpCallBack() {
            @Override
            public void onSuccess(Object callback) {
                String data = (String) callback;
                // A reply of "0" means no download is needed, so it is reported as UnzipSuccess at
                // once.
                if (data.equals("0")) {
                    EventBus.getDefault().post(new CPTransmitMessageBean("UnzipSuccess", "", ""));
                } else {
                    EventBus.getDefault().post(new CPTransmitMessageBean("showLoading", "", ""));
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String urlStr = jsonObject.getString("url");
                        final String version = jsonObject.getString("version");

                        // Several package URLs arrive joined by "@#": "a.zip@#b.zip" gives two
                        // entries, downloaded in that order.
                        final String[] array = urlStr.split("@#");

                        if ("XYT".equals("XYT")) {
                            // Network work runs on a plain thread, so the EventBus posts below
                            // come from that thread, not from the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    size = 0;
                                    CommonUtils.getFileNum = 0;
                                    // The first pass only reads each file's Content-Length. A
                                    // failed lookup adds "0" so that list stays index-aligned with
                                    // array for the second pass. Example: lengths 1000 and 3000
                                    // give size 4000 and list ["1000","3000"].
                                    for (int index = 0; index < array.length; index++) {
                                        try {
                                            URL url = new URL(array[index]);
                                            HttpURLConnection urlcon = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                                            int fileLength = urlcon.getContentLength();
                                            urlcon.disconnect();
                                            size += fileLength;
                                            list.add(String.valueOf(fileLength));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            list.add("0");
                                        }
                                    }
                                    //下载文件解压
                                    for (int i = 0; i < array.length; i++) {
                                        int lengh = Integer.parseInt(list.get(i));
                                        // The first package that fails ends the run with
                                        // UnzipFail; the preferences below are then left
                                        // unchanged, so the previous RE_Version remains.
                                        if (!CommonUtils.upDatafile(array[i], context, size, lengh)) {
                                            EventBus.getDefault().post(new CPTransmitMessageBean("UnzipFail", "", ""));
                                            return;
                                        }
                                    }

                                    //解压完成后写入完成状态
                                    if ("XYT".equals("XYT")) {
                                        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
                                        SharedPreferences.Editor edit = sharedPreferences.edit();
                                        edit.putString("RE_Version", version);
                                        edit.putString("App_Version", CommonUtils.getAppVersion(context));
                                        edit.putInt("unzipOk", 1);
                                        // commit writes synchronously, so the new RE_Version and
                                        // unzipOk are on disk before UnzipSuccess is posted.
                                        edit.commit();//同步操作把数据立即写入配置文件中
                                        //解压完毕：版本为用来进行 版本号的比对是否重新加载
                                        EventBus.getDefault().post(new CPTransmitMessageBean("UnzipSuccess", "", ""));

                                    }
                                }
                            }).start();
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //下载文件解压
                                    for (int i = 0; i < array.length; i++) {
                                        if (!CommonUtils.upDatafile(array[i], context, 0, 0)) {
                                            return;
                                        }
                                    }
                                    if ("XYT".equals("XYT")) {
                                        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
                                        SharedPreferences.Editor edit = sharedPreferences.edit();
                                        edit.putString("RE_Version", version);
                                        edit.putString("App_Version", CommonUtils.getAppVersion(context));
                                        edit.commit();//同步操作把数据立即写入配置文件中
                                        //解压完毕：版本为用来进行 版本号的比对是否重新加载
                                        EventBus.getDefault().post(new CPTransmitMessageBean("UnzipSuccess", "", ""));

                                    }
                                }
                            }).start();
                        }

                    } catch (JSONException e) {
                        // An unparsable reply, like a failed request in onFeild, is reported as
                        // UnzipSuccess, the same as an up-to-date reply, with no preference
                        // changes.
                        EventBus.getDefault().post(new CPTransmitMessageBean("UnzipSuccess", "", ""));

                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFeild(String e) {
                EventBus.getDefault().post(new CPTransmitMessageBean("UnzipSuccess", "", ""));
            }
        });
    }


    /**
     * Returns CommonUtils.getWWWRVersion's result with surrounding whitespace, such as a trailing
     * newline, removed.
     */
    public static String getWWWRVersion(Context context) {
        String wwwVersion = CommonUtils.getWWWRVersion(context);
        wwwVersion = wwwVersion.trim();
        return wwwVersion;
    }


}
