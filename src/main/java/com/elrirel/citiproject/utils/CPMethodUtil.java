/*
 * Helpers that connect the app's WebView pages to native services: face verification, audio
 * download and mixing, command messages, photo-scaling factors, clipboard and file utilities. They
 * also keep the local web resource bundle in step with the server and download update APKs.
 * Results go back to pages either as JavaScript callbacks on a WebView or as EventBus messages
 * such as "loadXYT", "UnzipSuccess", "fileSizes" and "downLoadSuccess", which other components
 * handle. Static fields carry state between calls: download progress counters, the open progress
 * dialog, the last merged video path and the bundle archive file. Instance fields only matter
 * through the singleton returned by getInstance.
 */
package com.elrirel.citiproject.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPTransmitBean;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.callback.CpCallBack;
import com.elrirel.citiproject.recevier.CPMessageRecevier;
import com.elrirel.citiproject.ui.LoadingView;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixes static helpers with instance helpers; the instance ones keep per-object state
 * (lastClickTime, getTimeContext), so callers should go through getInstance() to share that state.
 */
@NBSInstrumented
public class CPMethodUtil {
    /**
     * Absolute path of the last .mp4 that audioreplace tried to write; it is assigned before the
     * write, so it holds the path even when that write then fails.
     */
    public static String file;
    /**
     * Expected total bytes of the APK download, used as the denominator for progress; seeded from
     * the caller's size and replaced by the Content-Length header when one is present.
     */
    static int sumSize;
    /**
     * Bytes written so far by the static write2SDFromInput; reset to 0 at the start of each
     * download.
     */
    static int getFileNum;
    /**
     * Context saved by downloadBaiduVideo; overwritten on every call.
     */
    public Context getTimeContext;
    /**
     * Download link from the most recent checkAppVersion response that asked for an update.
     */
    private static String downloadurl = null;
    /**
     * Progress dialog shared by showAlert and closeAlert; a second showAlert replaces the
     * reference, so closeAlert only dismisses the newest dialog.
     */
    private static ProgressDialog dialog;
    /**
     * Time in milliseconds of the last click that isDoubleClick accepted; 0 until the first call.
     */
    private long lastClickTime = 0;
    /**
     * The local wwww.zip file recorded by updateResourceVersion, later deleted by deleteTmpWWW.
     */
    private static File tmpWWW;
    private CPMessageRecevier mMessageReceiver;
    private OSSCustomSignerCredentialProvider credentialProvider;
    private OSS oss;
    /**
     * 单例
     */
    public static CPMethodUtil getInstance() {
        // The holder class is initialised on the first call, so the instance is created lazily,
        // and JVM class-initialisation rules make that creation thread-safe.
        return MethodUtilInstance.INSTANCE;
    }
    private static class MethodUtilInstance {
        private static final CPMethodUtil INSTANCE = new CPMethodUtil();
    }
    /**
     * 获取手机系统版本
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * h5调用的原生人脸识别服务
     *
     * @param params              人脸识别所需参数
     * @param activity            当前页面
     * @param successCallBackName 回调给h5的方法名
     * @param webView             回调所用的webView
     */
    public void openCloudFaceService(final JSONObject params, final Activity activity, final String successCallBackName, final WebView webView) {
        // All eight keys are read with getString, so a missing key throws JSONException; the outer
        // catch only prints it, and the page then gets no callback.
        try {
            String faceID = params.getString("faceID");
            String agreementNo = params.getString("agreementNo");
            String openApiAppId = params.getString("openApiAppId");
            String openApiAppVersion = params.getString("openApiAppVersion");
            String openApiNonce = params.getString("openApiNonce");
            String openApiUserId = params.getString("openApiUserId");
            String openApiSign = params.getString("openApiSign");
            String keyLicense = params.getString("keyLicense");
            Bundle data = new Bundle();
            // Builds the SDK input with REFLECTION mode; the bundle options below switch on the
            // result pages, video upload and voice prompts, switch off closed-eye detection, and
            // set an "idCard" compare type.
            WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(faceID, agreementNo, openApiAppId, openApiAppVersion,
                    openApiNonce, openApiUserId, openApiSign, FaceVerifyStatus.Mode.REFLECTION, keyLicense);
            data.putSerializable("inputData", inputData);
            data.putBoolean("showSuccessPage", true);
            data.putBoolean("showFailPage", true);
            data.putString("colorMode", "black");
            data.putBoolean("videoUpload", true);
            data.putBoolean("enableCloseEyes", false);
            data.putBoolean("playVoice", true);
            data.putString("compareType", "idCard");
            // Verification runs in two stages: initSdk logs in, and only a successful login starts
            // the face check in onLoginSuccess.
            WbCloudFaceVerifySdk.getInstance().initSdk(activity, data, new WbCloudFaceVeirfyLoginListner() {

                /**
                 * sdk登录成功后的回调
                 */
                @Override
                public void onLoginSuccess() {
                    Log.i("uas", "onLoginSuccess");
                    // The result listener below maps every non-null outcome to a JSON payload for
                    // the page; null results and null errors are only logged.
                    WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(activity, new WbCloudFaceVeirfyResultListener() {
                        @Override
                        public void onFinish(WbFaceVerifyResult result) {
                            if (result != null) {
                                if (result.isSuccess()) {
                                    Log.d("uas", "刷脸成功! Sign=" + result.getSign() + "; liveRate=" + result.getLiveRate() + "; " +
                                            "similarity=" + result.getSimilarity());
                                    try {
                                        List<Object> jsonlist = new ArrayList<Object>();
                                        JSONObject resultjsonObject = new JSONObject();
                                        // On success the page receives isSuccess "1" and the user
                                        // image string from the SDK as verificationData.
                                        resultjsonObject.put("isSuccess", "1");
                                        resultjsonObject.put("verificationData", result.getUserImageString());
                                        jsonlist.add(NBSJSONObjectInstrumentation.toString(resultjsonObject));
                                        jsonlist.add(successCallBackName);
                                        // The page callback takes a two-element array: the payload
                                        // serialised as a JSON string, then the name of the page
                                        // function to call.
                                        JSONArray jsonArray = new JSONArray(jsonlist);
                                        CPCallBackJSUtil.callBackSuccess(webView, jsonArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    WbFaceError error = result.getError();
                                    if (error != null) {
                                        Log.d("uas", "刷脸失败！domain=" + error.getDomain()
                                                + " ;code= " + error.getCode()
                                                + " ;desc=" + error.getDesc()
                                                + ";reason=" + error.getReason());
                                        // A compare-server failure only adds liveRate and
                                        // similarity to the log; the payload is built the same way
                                        // as for other domains.
                                        if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                            Log.d("uas", "对比失败，liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                                        }
                                        try {
                                            List<Object> jsonlist = new ArrayList<Object>();
                                            JSONObject resultjsonObject = new JSONObject();
                                            // The native-process error domain maps to "-1" and
                                            // every other domain to "0"; either way sessionState
                                            // carries the SDK's error description.
                                            if (error.getDomain().equals("WBFaceErrorDomainNativeProcess")) {
                                                resultjsonObject.put("isSuccess", "-1");
                                            } else {
                                                resultjsonObject.put("isSuccess", "0");
                                            }
                                            resultjsonObject.put("sessionState", error.getDesc());
                                            jsonlist.add(NBSJSONObjectInstrumentation.toString(resultjsonObject));
                                            jsonlist.add(successCallBackName);
                                            JSONArray jsonArray = new JSONArray(jsonlist);
                                            CPCallBackJSUtil.callBackSuccess(webView, jsonArray);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Log.e("uas", "sdk返回error为空！");
                                    }
                                }
                            } else {
                                Log.e("uas", "sdk返回结果为空！");
                            }
                        }
                    });
                }

                /**
                 * sdk登录失败的回调
                 */
                @Override
                public void onLoginFailed(WbFaceError error) {
                    Log.i("uas", "onLoginFailed!");
                    if (error != null) {
                        try {
                            List<Object> jsonlist = new ArrayList<Object>();
                            JSONObject resultjsonObject = new JSONObject();
                            // A failed login reports isSuccess "0" with the error description, the
                            // same shape as a failed verification.
                            resultjsonObject.put("isSuccess", "0");
                            resultjsonObject.put("sessionState", error.getDesc());
                            jsonlist.add(NBSJSONObjectInstrumentation.toString(resultjsonObject));
                            jsonlist.add(successCallBackName);
                            JSONArray jsonArray = new JSONArray(jsonlist);
                            CPCallBackJSUtil.callBackSuccess(webView, jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("uas", "登录失败！domain=" + error.getDomain()
                                + " ;code= " + error.getCode()
                                + " ;desc=" + error.getDesc()
                                + ";reason=" + error.getReason());

                        // The toast text depends on the domain: a parameter error gets one message
                        // and every other domain gets a generic login-failure message.
                        if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                            Toast toast = Toast.makeText(activity, "传入参数有误！" + error.getDesc(), Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        } else {
                            Toast toast = Toast.makeText(activity, "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    } else {
                        Log.e("uas", "sdk返回error为空！");
                    }
                }
            });
        } catch (Exception e) {
            // Also catches missing-key JSONExceptions from the reads at the top; nothing is
            // reported to the page.
            e.printStackTrace();
        }
    }

    /**
     * 给录屏视频加入音频轨道并输出为mp4
     *
     * @param videopath 视频路径
     * @param audiopath aac音频路径
     * @param fileName  输出文件名
     * @return 成功返回1，失败返回0
     */
    public int audioreplace(String videopath, String audiopath, String fileName) {
        Movie m;
        try {
            // If the video cannot be parsed, 0 is returned before any output file is named or
            // written.
            m = MovieCreator.build(videopath);
        } catch (Exception e) {
            Log.e("AudioReplace", e.toString());
            e.printStackTrace();
            return 0;
        }
        List<Track> nuTracks = new ArrayList<Track>();
        Track nuAudio;
        try {
            nuAudio = new AACTrackImpl(new FileDataSourceImpl(audiopath));
            nuTracks.add(nuAudio);
            // The AAC track is added next to the tracks the source file already holds; none of
            // them is removed.
            m.addTrack(nuAudio);
            Container c = new DefaultMp4Builder().build(m);
            // Output goes to MyApplication.getFileOutPath(fileName) as fileName + ".mp4", and the
            // static file field is set before writing starts.
            file = new File(MyApplication.getFileOutPath(fileName), fileName + ".mp4").getAbsolutePath();
            Log.e("FileMerge", "文件合并路径 ：" + file);
            FileChannel fc = new RandomAccessFile(file, "rw").getChannel();
            try {
                // The channel is closed in finally, so a write failure still releases the file,
                // and the outer catch turns it into a 0 result.
                c.writeContainer(fc);
            } finally {
                fc.close();
            }
            return 1;
        } catch (Exception e) {
            Log.e("AudioReplace", e.toString());
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 删除文件夹下面所有文件
     *
     * @param fileName 文件名称
     * @return true  删除成功
     * false 删除失败
     */
    public boolean deleteDirectory(String fileName) {
        try {
            // The trailing separator is added before the File is built; on return the method
            // answers only for directories.
            if (!fileName.endsWith(File.separator)) {
                fileName = fileName + File.separator;
            }
            File dirFile = new File(fileName);
            // A missing path or a plain file gives false at once, and nothing is deleted.
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return false;
            }
            boolean flag = true;
            // 删除文件夹下的所有文件(包括子目录)
            File[] files = dirFile.listFiles();
            // Children are deleted depth-first, and the loop stops at the first failure, leaving
            // the remaining entries in place. If listFiles returns null, the NullPointerException
            // is caught and the method returns false.
            for (int i = 0; i < files.length; i++) {
                // 删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) break;
                }
                // 删除子目录
                else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag) break;
                }
            }
            // The directory itself is removed only after all of its children are gone, because
            // File.delete fails on a non-empty directory.
            if (!flag) return false;
            // 删除当前目录
            return dirFile.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param fileName 文件名称
     * @return true 删除成功
     * false 删除失败
     */
    public boolean deleteFile(String fileName) {
        try {
            File file = new File(fileName);
            // Directories and missing paths return false without any attempt to delete.
            if (file.isFile() && file.exists()) {
                return file.delete();
            } else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据路径删除指定的文件
     *
     * @param filePathName 文件名称
     * @return 删除成功返回true，否则返回false
     */
    public boolean deleteSingleFile(String filePathName) {
        try {
            // Same checks as deleteFile, with a log line for each outcome; any exception also
            // gives false.
            File file = new File(filePathName);
            // 判断文件是否存在
            if (!file.exists() || !file.isFile()) {  // 不存在返回 false
                Log.e("uas", "删除单个文件失败：" + filePathName + "不存在！");
                return false;
            } else {
                if (file.delete()) {
                    Log.e("uas", "--Method--Copy_Delete.deleteSingleFile: 删除单个文件" + filePathName + "成功！");
                    return true;
                } else {
                    Log.e("uas", "删除单个文件" + filePathName + "失败！");
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 重复点击事件的判断
     */
    public boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click counts as a repeat only when it comes 1 to 1999 ms after the last accepted
        // click. Example: accepted at t=10000, taps at 11500 and 11900 both return true, and a tap
        // at 12100 returns false and becomes the new reference. Repeats do not move lastClickTime,
        // so the window always runs from the last accepted click.
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * 长按事件复制文字
     *
     * @param context 上下文
     * @param text    要复制的文字
     */
    public void copy(Context context, String text) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the text on the clipboard as plain text, replacing what was there.
        cmb.setText(text);
        Log.d("uas", "copy: " + text);
    }

    /**
     * 压缩系数
     *
     * @param photo 相片bitmap
     * @return 压缩系数
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int getNum(Bitmap photo) {
        // The shorter side of the bitmap is divided by 1080 and rounded. Example: 4000x3000 is
        // landscape, so 3000/1080 = 2.78 gives 3, while 1080x1920 gives 1 because a width of
        // exactly 1080 is not above the limit. Square images take the width branch.
        int number = 1;
        if (photo.getWidth() > photo.getHeight()) {
            if (photo.getHeight() > 1080) {
                number = (int) Math.round(Double.parseDouble(photo.getHeight() + "") / Double.parseDouble("1080"));
                Log.i("uas", "压缩系数：" + number);
            }
        } else {
            if (photo.getWidth() > 1080) {
                number = (int) Math.round(Double.parseDouble(photo.getWidth() + "") / Double.parseDouble("1080"));
                Log.i("uas", "压缩系数：" + number);
            }
        }
        // Keeps the factor at 1 or more, so callers can divide by it.
        if (number < 1) {
            number = 1;
        }
        return number;
    }


    /**
     * Reinstalls the asset archive when no bundle version is stored, when the stored app version
     * differs from the running one, or when CommonUtils.CompareStringVersion says the asset
     * version is newer than the stored one.
     */
    private void checkResourceVersion(Context mContext, String response) {

        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
        // "000" is only the default returned when the preference key is absent, which marks a
        // first run.
        String version = sharedPreferences.getString("RE_Version", "000");
        String AppVerisonSP = sharedPreferences.getString("App_Version", "000");
        String wwwrVersion = CommonUtils.getWWWRVersion(mContext).trim();
        String appVersion = CommonUtils.getAppVersion(mContext);
        boolean mAppVersion = appVersion.equals(AppVerisonSP);//比较当前apk版本号与存储apk版本号是否相同
        boolean wwwVersion = CommonUtils.CompareStringVersion(wwwrVersion, version);//实现版本比较，如果asset下wwww版本大于最后一次安装app版本执行复制
        if (version.equals("000") || !mAppVersion || wwwVersion) {//添加一个版本以及apk进行比较，如果asset下wwww版本大于最后一次安装app版本执行复制
            CommonUtils.copyFile("wwww.zip", mContext);
            // The archive is copied into internal storage and unzipped there, and the server
            // response is passed along to the unzip step.
            CommonUtils.Unzip(mContext.getFilesDir() + "/wwww.zip", mContext.getFilesDir() + File.separator, response);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The versions are saved only after the copy and unzip calls return, so the next
            // launch compares against the bundle just installed.
            edit.putString("RE_Version", wwwrVersion);
            edit.putString("App_Version", appVersion);
            edit.commit();
        }
    }


    /*
     * 更新资源
     * @param response
     */
    public static void updateResourceVersion(String response) {

        // Decides whether to reinstall the asset archive, unzip a previously downloaded one, or
        // only ask the server for updates. Every path except the unzip-and-return branch ends in
        // loadUrlVersion.
        final Context mContext = MyApplication.getInstance().getApplicationContext();
        final String serverVersion = CommonUtils.getVersion();
        String appVersion = MyApplication.getInstance().getSharedPreferences().getString("App_Version", "000");
        // Taken when CommonUtils.getVersion() is "000" or the app was upgraded since the last
        // install. The stored versions are reset to the asset archive and the app version, and the
        // archive is copied; unzipping is not done in this branch.
        if (
                "000".equals(serverVersion) || !CommonUtils.getAppVersion(mContext).equals(appVersion)) {
            SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("RE_Version", getWWWRVersion(mContext));
            edit.putString("App_Version", CommonUtils.getAppVersion(mContext));
            edit.commit();
            CommonUtils.copyFile("wwww.zip", mContext);
        } else {
            // "download" is set to true only by the background thread in loadUrlVersion after
            // every part has downloaded.
            boolean download = MyApplication.getInstance().getSharedPreferences().getBoolean("download", false);
            Log.i("uas", "查看是否有下载 + " + download);
            if (download) {
                Log.i("uas", "enenen");
                //解压缩之前判断文件是否下载成功，若不成功重新下载
                String UnzipPath = mContext.getFilesDir() + File.separator + "wwww.zip";
                tmpWWW = new File(UnzipPath);
                boolean isFirstTime = CommonUtils.getSpBooleanValueByKey("IS_FIRST_TIME");
                // The downloaded archive is unzipped only if it exists as a file and IS_FIRST_TIME
                // is false; the early return then skips the server check.
                if (tmpWWW.exists() && tmpWWW.isFile() && !isFirstTime) {

                    CommonUtils.Unzip(UnzipPath, mContext.getFilesDir() + File.separator, response);
                    return;
                } else {
                    // Clears the first-time flag so that a later run takes the unzip path, then
                    // falls through to a fresh server check.
                    CommonUtils.updateSpBooleanValueByKey("IS_FIRST_TIME", false);
                }
            } else {
                // With nothing downloaded, pages are told the bundle is ready at once, and the
                // server check below still runs.
                EventBus.getDefault().post(new CPTransmitMessageBean("UnzipSuccess", "", ""));
            }
        }
        loadUrlVersion(mContext);
    }

    /**
     * 删除临时的wwww.zip并重新获取资源
     */
    public void deleteTmpWWW(Context mContext) {
        // tmpWWW is set only by updateResourceVersion's download branch, so that method must have
        // taken that branch before this call.
        tmpWWW.delete();
        loadUrlVersion(mContext);
    }

    /**
     * 当local本地版本与服务器版本不一致的时候，调用该方法从服务器分包获取资源进行覆盖
     */
    private static void loadUrlVersion(final Context context) {
        String nativeAndroidVersion = CommonUtils.getVersion();
        // The request carries the local resource version as the Version query parameter of
        // Constants.CHECK_RESOURCE_VERSION.
        String URL = Constants.CHECK_RESOURCE_VERSION + "?Version=" + nativeAndroidVersion;
        CPHttpUtil.getInstance().postEnqueue(URL, null, new CpCallBack() {
            @Override
            public void onSuccess(Object data) {
                String callBackResult = (String) data;

                // A body of exactly "0" means there is nothing to fetch, and the same
                // "UnzipSuccess" event as the no-download path is posted.
                if (callBackResult.equals("0")) {
                    EventBus.getDefault().post(new CPTransmitMessageBean("UnzipSuccess", "", ""));
                } else {
                    SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences();
                    try {
                        JSONObject jsonObject = new JSONObject(callBackResult);
                        String urlStr = jsonObject.getString("url");
                        final String version = jsonObject.getString("version");
                        // The url field holds several part URLs joined by "@#"; for example
                        // "a.zip@#b.zip" yields two parts, fetched in that order.
                        final String[] array = urlStr.split("@#");
                        // Parts are fetched on a new thread so the HTTP callback returns at once;
                        // CommonUtils.upDatafile does the fetching.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < array.length; i++) {
                                    // The first part that fails ends the thread without touching
                                    // preferences, so "download" stays false and the stored
                                    // versions stay unchanged.
                                    if (!CommonUtils.upDatafile(array[i], context, 0, 0)) {
                                        Log.d("uas", "run: ----error appear while unzip file");
                                        return;
                                    }
                                }
                                // Only after every part succeeds are "download", the new bundle
                                // version and the current app version committed together; the next
                                // updateResourceVersion call then unzips.
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putBoolean("download", true);
                                edit.putString("RE_Version", version);
                                edit.putString("App_Version", CommonUtils.getAppVersion(context));
                                edit.commit();
                            }
                        }).start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // A failed request posts no event and changes no preference.
            @Override
            public void onFeild(String e) {

            }
        });

    }

    /**
     * 获取asset下的wwww.zip包的版本号
     */
    public static String getWWWRVersion(Context context) {
        // Trims the version read from the asset archive so that string comparisons are not
        // affected by surrounding whitespace.
        return CommonUtils.getWWWRVersion(context).trim();
    }

    /**
     * 照片处理时显示进度条
     *
     * @param context 当前页面
     */
    public static void showAlert(Activity context) {
        // The dialog has no progress value and cannot be cancelled by the back key or an outside
        // touch; closeAlert is the only call here that removes it.
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage("照片处理中...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public static void closeAlert() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void setTakPhoto() {

    }


    public static String getUrl(String message) throws JSONException {
        JSONObject jsonPath = new JSONObject(message);
        String redirectPath = "";
        if (jsonPath.has("redirectPath")) {
            redirectPath = jsonPath.getString("redirectPath");
        }
        String url = "";
        if (jsonPath.has("URL")) {
            url = jsonPath.getString("URL");
        }
        // Unlike URL and redirectPath, "params" is required; getString throws JSONException when
        // it is absent, and the exception is passed to the caller.
        String params = jsonPath.getString("params");
        StringBuilder sb = new StringBuilder();
        sb.append("file:///" + MyApplication.getInstance().getFilesDir() + "/www/index.html");
        sb.append(assembleParams(params));
        // A URL that starts with "http" is not added, so only in-app routes become fragments.
        if (!url.equals("") && !url.startsWith("http")) {
            sb.append("#" + url);
        }
        if (!redirectPath.equals("")) {
            sb.append("#" + redirectPath);
        }
        return sb.toString();
    }


    /**
     * 参数拼接
     *
     * @param params JSON格式的参数
     * @return 拼接后的查询串
     */
    public static String assembleParams(String params) throws JSONException {
        // Turns a JSON object string into a query string. Example: {"a":"1","b":"2","c":"3"} gives
        // "?a=1&b=2&c=3", a single key gives "?a=1", and an empty string gives "" without parsing.
        // Keys and values are appended exactly as they appear, with no encoding.
        StringBuilder url = new StringBuilder();
        if (!params.equals("")) {
            JSONObject jsonParams = new JSONObject(params);
            Iterator<String> keys = jsonParams.keys();
            // Keys are collected first so the loop knows which index is last; the order is
            // whatever JSONObject.keys() yields.
            ArrayList<String> list = new ArrayList<>();
            while (keys.hasNext()) {
                String key = keys.next();
                list.add(key);
            }
            for (int i = 0; i < list.size(); i++) {
                String value = jsonParams.getString(list.get(i));
                // The first key gets "?" and the last key gets no trailing "&", so there is
                // exactly one separator between each pair of neighbours.
                if (i == 0) {
                    if (list.size() > 1) {
                        url.append("?" + list.get(i) + "=" + value + "&");
                    } else {
                        url.append("?" + list.get(i) + "=" + value);
                    }
                } else if (i == (list.size()) - 1) {
                    url.append(list.get(i) + "=" + value);
                } else {
                    url.append(list.get(i) + "=" + value + "&");
                }
            }
            return url.toString();
        } else {
            return "";
        }
    }

    /**
     * 5.0及以上手机设置透明状态栏，获取沉浸式效果
     *
     * @param activity 当前页面
     */
    public static void getWindowStatus(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS is applied only on API 21 or later; older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 检查App版本
     *
     * @param mContext 上下文
     */
    public static void checkAppVersion(Context mContext) {
        String versionNow = CommonUtils.getAppVersion(mContext);
        // A GET to Constants.SYN_CUSTOMERS with the current app version, operator CheckAppVer and
        // AppType Android.
        String URL = Constants.SYN_CUSTOMERS + "?AppVersion=" + versionNow + "&operator=CheckAppVer&AppType=Android";
        Log.i("uas", "网络请求的路径 ：" + URL);
        CPHttpUtil.getInstance().getEnqueue(URL, new CpCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.i("uas", "网络请求的data" + data);
                try {
                    // An empty JSON array means no update, and the app continues to its web page
                    // through "loadXYT".
                    if (data.equals("[]")) {
                        Log.i("uas", "不更新");
                        EventBus.getDefault().post(new CPTransmitMessageBean("loadXYT", "", ""));
                        return;
                    }
                    JSONObject jsonData = new JSONObject(data.toString());
                    // A Flag of 0 means no update. Any other value requires "type" and
                    // "DownLoadUrl"; if one of them is missing, the JSONException catch below
                    // posts "loadXYT" instead.
                    int flag = jsonData.getInt("Flag");
                    String updateinfo = jsonData.getString("info");
                    if (flag == 0) {//不执行更新
                        //开启webview
                        EventBus.getDefault().post(new CPTransmitMessageBean("loadXYT", "", ""));
                    } else {
                        String type = jsonData.getString("type");
                        // Stored in the static field before the event is posted, so later code in
                        // this class can read the latest link.
                        downloadurl = jsonData.getString("DownLoadUrl");
                        // "apk" asks for the in-app update prompt, and any other type asks for a
                        // browser update; both events carry the info text and the download link.
                        if (type.equals("apk")) {
                            //开启更新提示
                            EventBus.getDefault().post(new CPTransmitBean("openPopWindow", "XYT2", updateinfo, downloadurl));
                        } else {
                            //开启浏览器更新
                            EventBus.getDefault().post(new CPTransmitBean("openPopBrowser", "XYT2", updateinfo, downloadurl));
                        }
                    }
                } catch (JSONException e) {
                    //开启webview
                    EventBus.getDefault().post(new CPTransmitMessageBean("loadXYT", "", ""));
                    Log.i("uas", "获取catch:" + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFeild(String e) {
                Log.i("uas", "失误 ：" + e);
                // A network failure is treated like "no update", so startup continues.
                EventBus.getDefault().post(new CPTransmitMessageBean("loadXYT", "", ""));
            }
        });
    }

    /**
     * 下载apk
     *
     * @param url      下载地址
     * @param mContext 上下文
     * @param size     文件大小
     * @return 始终返回false
     */
    public static boolean downLoadApk(String url, final Context mContext, int size) {
        // The caller's size is only a starting value; a Content-Length header in the response
        // replaces it.
        sumSize = size;
        // Automatic redirects are off so that 302 can be handled below. The client uses HTTP/1.1
        // only, 10-second timeouts and a LocalCookieJar.
        OkHttpClient.Builder oktp_Builder = new OkHttpClient.Builder()
                .followRedirects(false)
                .followSslRedirects(false)
                .cookieJar(new LocalCookieJar())
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        // The builder is passed through the network-monitoring wrapper, which returns the client
        // used for the call.
        final OkHttpClient client = NBSOkHttp3Instrumentation.builderInit(oktp_Builder);

        final String URL = url;
        final Request request = new Request.Builder().url(URL).build();
        client.newCall(request).enqueue(new Callback() {
            // A failed connection is treated as "no update", and startup continues through
            // "loadXYT".
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败：如同不更新，继续启动
                EventBus.getDefault().post(new CPTransmitMessageBean("loadXYT", "", ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 自动重定向已关闭，302时取Location重新下载
                if (response.code() == 302 && response.isRedirect()) {
                    // On a 302 the response is closed, the Location header is looked up, and
                    // downLoadApk starts over for that address. If no Location header is found,
                    // the original URL is requested again.
                    response.close();
                    Headers requestHeaders = response.headers();
                    String location = URL;
                    try {
                        int requestHeadersLength = requestHeaders.size();
                        for (int i = 0; i < requestHeadersLength; i++) {
                            Log.e("uas", requestHeaders.name(i) + ": " + requestHeaders.value(i));

                            // The header name is compared case-sensitively, so only an exact
                            // "Location" name is picked up.
                            if (requestHeaders.name(i).equals("Location")) {
                                location = requestHeaders.value(i);
                                break;
                            }
                        }
                        Log.i("uas", "重定向链接： " + location);
                        // Size 0 is passed, so progress for the new request depends on its own
                        // Content-Length header.
                        CPMethodUtil.downLoadApk(location, mContext, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("uas", "下载请求： " + request);
                    Log.i("uas", "下载大小： " + size);
                    // Only a 2xx response writes a file; other non-302 responses post no event.
                    if (response.isSuccessful()) {
                        Headers headers = response.headers();
                        int headerLength = headers.size();
                        for (int i = 0; i < headerLength; i++) {
                            Log.w("uas", headers.name(i) + ": " + headers.value(i));
                            if (headers.name(i).equalsIgnoreCase("Content-Length")) {
                                // Content-Length replaces sumSize so that the progress percentages
                                // are measured against the real body size.
                                sumSize = Integer.parseInt(headers.value(i));
                                break;
                            }
                        }
                        response.header("Content-Type", "application/vnd.android.package-archive");

                        InputStream input = response.body().byteStream();
                        // The body is streamed to disk on OkHttp's callback thread, and progress
                        // events are posted from there.
                        CPMethodUtil.write2SDFromInput(input, mContext);
                    }
                }
            }
        });

        // The download runs asynchronously, so the result always arrives through events and the
        // return value is always false.
        return false;
    }


    public static void write2SDFromInput(InputStream input, Context context) {
        // Files go to the app-specific external "downloadApk" directory, which is created on first
        // use.
        String path = context.getExternalFilesDir("downloadApk").getPath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current time in the name makes every download a new file, so older APKs are not
        // overwritten.
        String filePaths = "XYT" + System.currentTimeMillis() + ".apk";
        File file = new File(path, filePaths);
        Log.i("uas", "下载apk路径 ： " + file.getAbsolutePath());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reads 1 KB at a time and posts a "fileSizes" event after every chunk.
        byte[] buf = new byte[1024];
        RandomAccessFile output = null;
        getFileNum = 0;
        try {
            output = new RandomAccessFile(file, "rw");
            int flag = -1;

            while ((flag = input.read(buf)) != -1) {
                output.write(buf, 0, flag);
                getFileNum = getFileNum + flag;
                // Percent is bytes written over sumSize times 100, truncated by the int cast;
                // 512000 of 1024000 bytes posts "50%".
                float v = ((float) getFileNum / (float) sumSize) * 100;
                EventBus.getDefault().post(new CPTransmitMessageBean("fileSizes", "", (int) v + "%"));
            }

            // The counter is reset to 0 only when the byte count matches the expected size
            // exactly.
            if (getFileNum == sumSize) {
                getFileNum = 0;
            }

            // "downLoadSuccess" carries the absolute APK path, so the handler can start
            // installation from it.
            EventBus.getDefault().post(new CPTransmitMessageBean("downLoadSuccess", file.getAbsolutePath(), ""));

            output.close();
            //关闭输入流
            input.close();
        } catch (FileNotFoundException e) {
            //处理异常
            e.printStackTrace();
        } catch (IOException e) {
            // A read or write error partway through is treated like "no update", and "loadXYT" is
            // posted so startup continues.
            e.printStackTrace();
            //下载中断：如同不更新，继续启动
            EventBus.getDefault().post(new CPTransmitMessageBean("loadXYT", "", ""));
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 环信发送透传信息
     *
     * @param faSend  接收人
     * @param type    类型
     * @param message 内容
     */
    public static void sendHXMessage(String faSend, int type, String message) {
        Log.e("uas", "fasongren :" + faSend + "====" + message);
        // Nothing is sent when the recipient matches the logged-in user, compared without case.
        if (faSend.equalsIgnoreCase(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The payload is {"type":type,"message":message} with message as a plain string,
            // serialised into a command message body.
            jsonObject.put("type", type);
            jsonObject.put("message", message);
            // A CMD message carries only the action string and is addressed to a single user.
            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            String action = NBSJSONObjectInstrumentation.toString(jsonObject);
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
            String toUsername = faSend;//发送给某个人
            cmdMsg.setTo(toUsername);
            cmdMsg.addBody(cmdBody);
            EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 环信发送透传信息，type直接写入message
     *
     * @param faSend  接收人
     * @param type    类型
     * @param message 内容
     */
    public static void sendHXJSONMessage(String faSend, int type, JSONObject message) {
        // Same self-send check as the string variant; here it runs before logging.
        if (faSend.equalsIgnoreCase(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        Log.e("uas", "fasongren :" + faSend + "====" + message);
        try {
            // The caller's JSONObject is changed in place: "type" is added to it and stays there
            // after the call.
            message.put("type", type);
            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            String action = NBSJSONObjectInstrumentation.toString(message);
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
            String toUsername = faSend;//发送给某个人
            cmdMsg.setTo(toUsername);
            cmdMsg.addBody(cmdBody);
            EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 环信发送JSON型信息
     *
     * @param faSend  接收人
     * @param message 内容
     * @param type    类型
     */
    public static void sendHXMessage(String faSend, int type, JSONObject message) {
        if (faSend.equalsIgnoreCase(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        Log.e("uas", "fasongren :" + faSend + " . " + NBSJSONObjectInstrumentation.toString(message));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            // Unlike sendHXJSONMessage, the caller's object is nested under "message" and is not
            // modified.
            jsonObject.put("message", message);
            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            String action = NBSJSONObjectInstrumentation.toString(jsonObject);
            Log.e("uas", "sendHXMessage: " + action);
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
            String toUsername = faSend;//发送给某个人
            cmdMsg.setTo(toUsername);
            cmdMsg.addBody(cmdBody);
            EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 将输入流保存为txt文件
     *
     * @param url         未使用
     * @param message     未使用
     * @param inputStream 输入流
     * @return 保存的文件
     */
    public File write2SDFromInput(String url, String message, InputStream inputStream) {
        File file = null;
        OutputStream output = null;
        try {
            //指定保存的路径以及文件名
            file = new File(MyApplication.getTXTOutPath(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()) + ".txt");
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int len;
            //这里并不需要管输出的文件大小，只需要在循环每读取一次就写一次即可
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partial file is deleted and null is returned, so callers must
            // check for null.
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 把某个文件压成zip包
     *
     * @param filepath 要压缩的文件或文件夹
     * @param zipname  zip包路径
     * @throws IOException
     */
    public static void filetozip(String filepath, String zipname) throws IOException {
        // The source path and the destination archive are given as path strings; the archive file
        // is opened at once.
        File file = new File(filepath);//要被压缩的文件夹
        OutputStream outputStream = new FileOutputStream(zipname);
        ZipOutputStream zipout = new ZipOutputStream(outputStream);
        try {
            // The root is passed with an empty prefix, so a folder's own name is left out of the
            // entry paths.
            dozip(zipout, file, "");
            zipout.finish();
        } finally {
            zipout.close();
            outputStream.close();
        }
    }

    /*第一个参数是创建的zip输出流，第二个文件也就是我们所要压缩的文件，第三个参数是文件在zip包中的路径
     * */
    private static void dozip(ZipOutputStream zipout, File file, String addpath) throws IOException {
        // Walks the tree recursively. Example: dir/a.txt and dir/sub/b.txt become entries "a.txt"
        // and "sub/b.txt". Empty subfolders produce no entries, because only files call
        // putNextEntry.
        if (file.isDirectory()) {
            File[] f = file.listFiles();
            for (int i = 0; i < f.length; i++) {
                if (f[i].isDirectory()) {
                    // Folder prefixes end in "/" so their children's names are joined on with a
                    // separator.
                    dozip(zipout, f[i], addpath + f[i].getName() + "/");
                } else {
                    dozip(zipout, f[i], addpath + f[i].getName());
                }
            }
        } else {
            // The entry name is the path built up by the recursion, and the file's bytes are
            // copied in 5 KB chunks.
            zipout.putNextEntry(new ZipEntry(addpath));
            InputStream input = new FileInputStream(file);
            BufferedInputStream buff = new BufferedInputStream(input);
            try {
                byte b[] = new byte[1024 * 5];
                int len;
                while ((len = buff.read(b)) != -1) {
                    zipout.write(b, 0, len);
                }
            } finally {
                buff.close();
                input.close();
            }
            System.out.println(file.getName());
        }

    }

    /**
     * 下载百度语音播报音频，转码后开始混音播放
     */
    public void downloadBaiduVideo(final Context context, final String fileName, final String url, final LoadingView loadingView
            , final Activity activity) {
        getTimeContext = context;
        // Audio is stored in the app-specific external "downloadBaiduMp3" directory.
        final String savePath = context.getExternalFilesDir("downloadBaiduMp3").getPath();
        CPHttpUtil.getInstance().postEnqueueFileOutputStream(url, null, new CpCallBack() {
            @Override
            public void onSuccess(Object data) {
                ResponseBody responseBody = (ResponseBody) data;
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    is = responseBody.byteStream();
                    long total = responseBody.contentLength();
                    long sum = 0;
                    File dir = new File(savePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // fileName.mp3 receives the raw download and fileName_1.mp3 the converted
                    // copy; both are overwritten on repeat calls.
                    final File file = new File(savePath, fileName + ".mp3");
                    final File newFile = new File(savePath, fileName + "_1.mp3");

                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                    }
                    fos.flush();
                    //ffmpeg格式转换：转换完成后再读取时长
                    String ffmpegCommand = "-y -i " + file.getAbsolutePath() + " -ac 2 -ar 48000 " + newFile.getAbsolutePath();
                    int rc = FFmpeg.execute(ffmpegCommand);
                    // 0 成功，255 被用户取消
                    if (rc == 0) {
                        Log.i("uas", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("uas", "Command execution cancelled by user.");
                    } else {
                        Log.i("uas", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                    // Any non-zero return code, including 255, is thrown as an IOException, so the
                    // catch below offers the retry dialog.
                    if (rc != 0) {
                        throw new IOException("ffmpeg rc=" + rc);
                    }
                    // The loading view can only be hidden on the UI thread, because this callback
                    // runs on a network thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(loadingView, View.GONE);
                            Log.i("uas", "结束loading");
                        }
                    });
                    long audioFileVoiceTime = getAudioFileVoiceTime(newFile.getAbsolutePath());
                    // The duration is in milliseconds and is truncated to whole seconds; 5400 ms
                    // becomes 5.
                    int time = Integer.valueOf(audioFileVoiceTime / 1000 + "");
                    Log.i("uas", "当前音频长度" + time);
                    callBackJS(time);
                    // The converted file is started for mixing through the conference manager only
                    // after the page has been told the duration.
                    EMClient.getInstance().conferenceManager().startAudioMixing(newFile.getAbsolutePath(), 0, true);
                } catch (Exception e) {
                    Log.i("uas", "下载失败 ：" + e);
                    // Any failure in download, conversion or timing shows the retry dialog, which
                    // can call this method again with the same arguments.
                    showAlertM(context, fileName, url, loadingView, activity);
                } finally {
                    // Both streams are closed here so that a failure partway through still
                    // releases them.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFeild(String e) {
                Log.i("uas", "网络请求的data错误信息 ： " + e);
                showAlertM(context, fileName, url, loadingView, activity);
            }
        });

    }

    public void callBackJS(int time) {
        try {
            // The page function "startBaiduAudio" receives {"time":seconds}; 0 comes from the
            // negative button of the failure dialog.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", time);
            // Nothing is sent while LaunchActivity has no WebView.
            if (LaunchActivity.webView != null) {
                CPCallBackJSUtil.callBackJs(LaunchActivity.webView, "startBaiduAudio", jsonObject, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载音频失败后提示信息
     *
     * @param context     上下文
     * @param fileName    文件名
     * @param url         下载地址
     * @param loadingView 加载视图
     * @param activity    当前页面
     */
    private void showAlertM(final Context context, final String fileName, final String url, final LoadingView loadingView, final Activity activity) {
        //下载回调在网络线程，提示框在主线程显示
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // When called off the main thread, the call is re-posted to the UI thread with the
            // same arguments and this call returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlertM(context, fileName, url, loadingView, activity);
                }
            });
            return;
        }
        // The loading view is hidden before the dialog appears.
        loadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingView, View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("下载语音播报失败");
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                // Retry starts the whole download-and-convert flow again with the same file name
                // and URL.
                downloadBaiduVideo(context, fileName, url, loadingView, activity);
            }
        });

        builder.setNegativeButton("人工报读", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                loadingView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingView, View.GONE);
                // The negative button reports a duration of 0 to the page.
                callBackJS(0);
            }
        });
        builder.create();
        // The dialog cannot be dismissed with the back key, so one of its two buttons must be
        // chosen.
        builder.setCancelable(false);
        AlertDialog dialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder, dialog);
    }


    public void sendJS(String message) {
        try {
            // Wraps the text twice. Example: "done" leads to the call
            // javascript:videoRecording(["{\"message\":\"done\"}"]), a one-element array that
            // holds the JSON object as a string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("message", message);
            List<String> list = new ArrayList<String>();
            list.add(!(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject));
            JSONArray jsonArray = new JSONArray(list);
            String replace = !(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString((JSONArray) jsonArray);
            WebView webView = LaunchActivity.webView;
            String s = "javascript:videoRecording(" + replace + ")";
            // If LaunchActivity.webView is null, the resulting NullPointerException is caught
            // below and only printed.
            webView.loadUrl(s);
            VdsAgent.loadUrl(webView, s);
            Log.e("uas", "sendPathFragment  :" + replace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public long getAudioFileVoiceTime(String audioFilePath) {
        // Null or empty paths return 0 before a MediaPlayer is created.
        if (audioFilePath == null || audioFilePath.isEmpty()) {
            return 0;
        }
        long voiceTime = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFilePath);
            mediaPlayer.prepare();
            // Duration is in milliseconds; it stays 0 if setDataSource or prepare throws
            // IOException.
            voiceTime = mediaPlayer.getDuration();
        } catch (IOException e) {
            Log.i("uas", e.getMessage());
        }
        // The player is stopped, reset and released so that its native resources are freed.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        return voiceTime;
    }

    /**
     * 在内存中保存最近一次响应的cookie
     */
    static class LocalCookieJar implements CookieJar {
        /**
         * Holds only the list from the most recent response; each downLoadApk call builds a new
         * jar, so cookies last only as long as that one client.
         */
        List<Cookie> cookies;

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // The same stored list is returned for every URL, with no host or path matching;
            // before any response an empty list is returned.
            if (cookies != null) {
                return cookies;
            }
            return new ArrayList<>();
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Each response replaces the stored list completely, so a response without cookies
            // clears the ones kept before.
            this.cookies = cookies;
        }
    }

}
