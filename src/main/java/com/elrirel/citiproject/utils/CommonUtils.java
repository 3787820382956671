/*
 * Static helpers that check foreground and call state, look up a call in the call log and push the
 * result to a web view through CPCallBackJSUtil, and keep preference flags and a persisted device
 * UUID. Other helpers read endpoint strings from the asset file product.properties, unpack a
 * web-resource zip, and scale, compress, Base64-encode and save bitmaps. The resource zip reaches
 * the app files directory in one of two ways: from assets through copyFile, which runs on a
 * one-thread pool, or from the network through upDatafile, which sets sumSize before
 * write2SDFromInput streams the body and advances getFileNum. Both paths end in Unzip, which
 * extracts the archive and then deletes it. Progress, completion and failure are posted as
 * CPTransmitMessageBean events on the default EventBus rather than returned. Several results pass
 * through static fields (jsonObject, writeFailed, bitmap, bytes), so concurrent callers of the
 * same helper share them.
 */
package com.elrirel.citiproject.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.elrirel.citiproject.CPLoadWebViewActivity;
import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.view.LockDialog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共类
 */
@NBSInstrumented
public class CommonUtils {

    /**
     * Zero is android.util.Base64.DEFAULT, so encodeToString pads the output and inserts a line
     * break every 76 characters, and those breaks end up inside the data URI built by toBase64.
     */
    private static final int BASE64_FLAGS = 0;
    /**
     * 线程池相关
     */
    private static ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(10));

    /**
     * 用于判断指定的Activity是不是处于最前台
     * false：处于不在最前台
     * true：处于最前台
     *
     * @param context
     * @param targetActivityNames 要判断的Activity的名称（简单名称）
     * @return
     */
    public static boolean isTargetRunningForeground(Context context, List<String> targetActivityNames) {
        // Only the class of the passed context is inspected, not the task stack, so the result is
        // true exactly when the caller itself is one of the named activities. The context must be
        // an Activity or the cast throws ClassCastException. For example, a call from an instance
        // of a class named LoginActivity with the list ["LoginActivity"] gives true.
        String topActivityClassName = ((Activity)context).getClass().getSimpleName();
        // getSimpleName is empty for anonymous classes, and that case falls through to false.
        if (!TextUtils.isEmpty(topActivityClassName)) {
            if(targetActivityNames.contains(topActivityClassName)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * APP在前后台
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Processes are matched by name against the package name, so only the app's main process
        // counts; a process named with a ":suffix" never matches.
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // The system may return null instead of a list, and that case gives false.
        if (appProcesses == null)
            return false;
        // A matching process at any importance other than exactly IMPORTANCE_FOREGROUND, such as
        // visible or service, leaves the loop without a match.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断手机是否正在通话
     * @return
     */
    public static boolean phoneIsInUse() {
        TelephonyManager mTelephonyManager =(TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both differ from CALL_STATE_IDLE, so an incoming call that has not
        // been answered already counts as in use.
        int state = mTelephonyManager.getCallState();
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            return false;
        } else {
            return true;
        }
    }

    private static JSONObject jsonObject;
    private static String callDuration;
    /**
     * 查询指定号码的通话记录，并把结果回调给JS
     */
    public synchronized static void getPhoneNumber(String action) {
        // Reports at most one call to the web view: the newest call to the saved number placed
        // after the saved time. The method is static synchronized, so overlapping calls run one
        // after another and do not interleave their writes to the shared jsonObject field.
        String callDuration = null;
        String time = null;
        String phNumber = null;
        StringBuffer sb = new StringBuffer();
        // 获取手机通话记录
        Uri contacts = CallLog.Calls.CONTENT_URI;
        // 1 is the "no pending lookup" marker for systemTime. It is both the default when reading
        // and the value written back after a report.
        long nlong= Long.parseLong("1");
        long systemTime = MyApplication.getInstance().getSharedPreferences().getLong("systemTime",nlong);
        String numb =  MyApplication.getInstance().getSharedPreferences().getString("phoneNum"," ");
        String extraData = MyApplication.getInstance().getSharedPreferences().getString("extraData"," ");
        // The pending lookup lives in three preferences. A single space for phoneNum or 1 for
        // systemTime means nothing is pending, and the method then returns without touching the
        // call log.
        if ( numb.equals(" ") ||  systemTime == 1) {
            //表示不需要搜索通话记录
        } else {
            //表示只查询该时间这个号码拨打的电话记录
            String selectionclause = "date> ? and number= ?";
            String[] selectionvalue = new String[] {String.valueOf(systemTime), numb};
            // Rows come newest first, so the first row that builds a JSON object is the most
            // recent qualifying call.
            Cursor managedCursor = MyApplication.getInstance().getContentResolver().query(contacts, null, selectionclause, selectionvalue, "date DESC");
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);// 手机号
            int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);// 通话类型
            int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);// 通话时间
            int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);// 通话时长

            // A row is used only if its JSON builds. Success breaks out after that row; a
            // JSONException, for example extraData that is not valid JSON, replaces jsonObject
            // with an empty object and moves on to the next row.
            while (managedCursor.moveToNext()) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                phNumber = managedCursor.getString(number);
                String callType = managedCursor.getString(type);// 通话类型
                String callDate = managedCursor.getString(date);
                Long aLong = Long.valueOf(callDate);
                // Formats the millisecond timestamp in the device's default time zone and locale.
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(aLong);
                // This is the local declared at the top of the method. It stays null when the
                // cursor has no rows, and the check after the loop relies on that.
                callDuration = managedCursor.getString(duration);
                Log.i("lbw", "打印通话记录信息：" + "手机号" + phNumber + ",日期" + time + ",通话时长" + callDuration);
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("talktime", callDuration);
                    jsonObject.put("maketime",time);
                    jsonObject.put("xType",action);
                    jsonObject.put("phoneNum", phNumber);
                    if (!extraData.equals(" ")) {
                        jsonObject.put("extraData", new JSONObject(extraData));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject();
                    continue;
                }
                break;
            }

            Log.i("lbw", "打印通话记录信息：" + "手机号" + phNumber + ",日期" + time + ",通话时长" + callDuration);
            // The cursor is closed whether or not a row was found.
            managedCursor.close();
            // With no matching call the markers are left in place, so a later call with the same
            // preferences searches again.
            if (callDuration != null) {
                // Both branches send the same JSON to the web view and then reset the three
                // markers, so a duration of "0" is handled like any other.
                if (callDuration.equals("0")) {
                    // The static CPLoadWebViewActivity.webView is preferred;
                    // LaunchActivity.webView is used when it is null.
                    if (CPLoadWebViewActivity.webView != null) {
                        CPCallBackJSUtil.callBackJs(CPLoadWebViewActivity.webView,action, jsonObject, true);
                    } else {
                        CPCallBackJSUtil.callBackJs(LaunchActivity.webView,action, jsonObject, true);
                    }
                    jsonObject = null;
                    // Each marker is written with its own synchronous commit. Restoring the
                    // markers makes every following call a no-op until new pending values are
                    // stored.
                    MyApplication.getInstance().getSharedPreferences().edit().putLong("systemTime",nlong).commit();
                    MyApplication.getInstance().getSharedPreferences().edit().putString("phoneNum"," ").commit();
                    MyApplication.getInstance().getSharedPreferences().edit().putString("extraData"," ").commit();
                } else {
                    if (CPLoadWebViewActivity.webView != null) {
                        CPCallBackJSUtil.callBackJs(CPLoadWebViewActivity.webView,action, jsonObject, true);
                    } else {
                        CPCallBackJSUtil.callBackJs(LaunchActivity.webView,action, jsonObject, true);
                    }

                    jsonObject = null;
                    MyApplication.getInstance().getSharedPreferences().edit().putLong("systemTime",nlong).commit();
                    MyApplication.getInstance().getSharedPreferences().edit().putString("phoneNum"," ").commit();
                    MyApplication.getInstance().getSharedPreferences().edit().putString("extraData"," ").commit();
                }
            }
        }
    }

    /**
     * 生成并保存随机UUID作为设备唯一标识
     *
     * @return
     */
    public static String getDeviceUUID() {
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences();
        // "uuid" is a sentinel default meaning nothing is stored yet.
        String uuid = preferences.getString("Deviceid_uuid", "uuid");
        if ("uuid".equals(uuid)) {
            //取得唯一标识
            SharedPreferences.Editor edit = preferences.edit();
            // Generated once and then reused, because later calls find the stored value and skip
            // this branch. Clearing the app's preferences produces a new identifier.
            uuid = UUID.randomUUID().toString();
            edit.putString("Deviceid_uuid", uuid);
            edit.commit();
        }
        return uuid;
    }

    /**
     * 读取属性文件
     *
     * @param mContext
     * @return
     */
    public static String readPropertyFile(Context mContext, String nodeName) {
        // The asset file is opened and parsed again on every call, with no caching.
        Properties readprops = new Properties();
        String nodeValue = null;
        String fileName = "product.properties";

        InputStream is = null;
        try {
            is = mContext.getAssets().open(fileName);
            readprops.load(is);
            // getProperty returns null for an absent key. Any exception, such as a missing asset,
            // is logged and also yields null.
            nodeValue = readprops.getProperty(nodeName);
            return nodeValue;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block runs before the value from the early return reaches the caller, so
            // the stream is closed on both paths.
            closeQuietly(is);
        }

        return nodeValue;
    }

    /**
     * 获取版本号
     *
     * @param mContext
     * @return
     */
    public static String getAppVersion(Context mContext) {
        // Fixed version string; copyFile and updateCurrentWWWVersion store it under App_Version.
        return "3.01084";
    }

    //获取本地保存的www资源版本号
    public static String getVersion() {
        // "000" is returned until copyFile has stored a resource version under RE_Version.
        String wwwVersion = MyApplication.getInstance().getSharedPreferences().getString("RE_Version", "000");
        return wwwVersion;
    }

    /**
     * 获取www压缩包的版本号
     *
     * @param mContext
     * @return
     */
    public static String getWWWRVersion(Context mContext) {
        if ("1".equals("2")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            String wwwVersion = CPPropertiesUtils.getWwwVersion(properties);
            return wwwVersion;
        } else {
            // This fixed string is what copyFile records as RE_Version once the bundled zip has
            // been unpacked.
            return "02.01.78";
        }
    }

    /**
     * 根据传入的key加载Sp值
     *
     * @return
     */
    public static boolean getSpBooleanValueByKey(String key) {
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences();
        // A key that was never written reads as true.
        return preferences.getBoolean(key, true);
    }

    /**
     * commit writes synchronously and returns whether the value reached disk.
     */
    public static boolean updateSpBooleanValueByKey(String key, boolean value) {
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    /**
     * 获取信保通第一次加载的页面url
     * @return
     */
    public static String getXBTIndex() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties","cl5");
            return CPPropertiesUtils.getXinBaoTongIndex(properties);
        } else {
            // The value from product.properties is trimmed of surrounding whitespace. The URL
            // getters below follow the same pattern: read one key and trim it.
            return readPropertyFile(MyApplication.getInstance(), "XINBAOTONG_INIT_INDEX").trim();
        }
    }

    /**
     * 返回true a的版本比b的版本高
     * 返回false 则相等，或者b的版本高
     *
     * @param a
     * @param b
     * @return
     */
    public static boolean CompareStringVersion(String a, String b) {
        // Both versions need at least one dot, otherwise the answer is false. Each segment after
        // the first is left-padded to two digits, and all segments are joined into one integer.
        // For example, "3.1.5" becomes 30105 and "3.10.2" becomes 31002, so "3.1.5" is not newer.
        // The first segment is never padded, and segments of three or more digits are kept whole.
        if (a.contains(".") && b.contains(".")) {
            String dot = "\\.";
            String[] aarray = a.split(dot);
            String[] barray = b.split(dot);
            StringBuilder c = new StringBuilder();
            StringBuilder d = new StringBuilder();
            for (int i = 0; i < aarray.length; i++) {
                //第二位和第三位需要保证至少2个字符，高位需要补0
                if (i > 0) {
                    if (aarray[i].length() < 2) {
                        aarray[i] = "0" + aarray[i];
                    }
                }
                c.append(aarray[i]);
            }
            for (int i = 0; i < barray.length; i++) {
                //第二位和第三位需要保证至少2个字符，高位需要补0
                if (i > 0) {
                    if (barray[i].length() < 2) {
                        barray[i] = "0" + barray[i];
                    }
                }
                d.append(barray[i]);
            }

            // Integer.valueOf throws NumberFormatException for non-digits or for joined digits
            // beyond the int range. "2.01.10.12.13" joins to 201101213, which fits, but one more
            // two-digit group would not. A leading zero is lost: "02.01.78" joins to "020178" and
            // is read as 20178.
            if (Integer.valueOf(c.toString()) > Integer.valueOf(d.toString())) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * filePath and fileName are joined without a separator, so filePath must end with one: "/a/b/"
     * and "c.txt" give /a/b/c.txt.
     */
    public static File makeFilePath(String filePath, String fileName) {

        File file = null;
        // Creates only the last directory level of filePath, as makeRootDirectory does.
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        // Creation errors are only logged, so the returned File may point to nothing on disk.
        return file;
    }

    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates a single level, so the parent of filePath has to exist already.
                file.mkdir();
            }
        } catch (Exception e) {

            Log.i("error:", e + "");

        }
    }

    /**
     * @Method:copyFile
     * @Description:将APP端的资产文件下的压缩包拷到私有目录中并解压
     * @Param:@param
     * filename
     * @Param:@param
     * mContext
     */

    public static void copyFile(final String filename, final Context mContext) {
        // The copy, the unzip and the preference writes all run on the shared one-thread pool.
        // copyFile returns immediately, and callers learn of completion through the "UnZipWWWW"
        // event.
        Runnable copyFile = new Runnable() {

            @Override
            public void run() {
                AssetManager assetManager = mContext.getAssets();
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(filename);
                    // The asset is copied under the same name into getFilesDir(), which is also
                    // the folder Unzip extracts into; Unzip deletes this copy afterwards.
                    String newfilename = mContext.getFilesDir() + "/" + filename;
                    out = new FileOutputStream(newfilename);
                    byte[] buffer = new byte[2048];
                    int read;
                    while (-1 != (read = in.read(buffer))) {
                        out.write(buffer, 0, read);
                    }
                    // The streams are closed before Unzip reads the copy, so every byte is on disk
                    // first.
                    in.close();
                    out.flush();
                    out.close();
                    // The action passed here is empty, so any failure event from this Unzip
                    // carries an empty action.
                    Unzip(mContext.getFilesDir() + "/" + filename, mContext.getFilesDir() + File.separator, "");
                    // Unzip handles its own exceptions, so these versions are stored and UnZipWWWW
                    // is posted even when extraction posted UnzipFail or UnzipFails.
                    SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences().edit();
                    editor.putString("RE_Version", getWWWRVersion(mContext));
                    editor.putString("App_Version", getAppVersion(mContext));
                    editor.putString("app_version", "3.01084");
                    editor.commit();
                    EventBus.getDefault().post(new CPTransmitMessageBean("UnZipWWWW", "", null));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }
        };
        // The pool has one thread and a queue of 10. While one copy runs, up to 10 more can wait;
        // a further request makes execute throw RejectedExecutionException under the executor's
        // default policy.
        pool.execute(copyFile);
    }

    /**
     * @Method:Unzip
     * @Description:解压
     * @Param:@param
     * zipFile
     * @Param:@param
     * folderPath 该方法是通用的。
     */
    public static void Unzip(String zipFile, String folderPath, String action) {
        // 批量解压
        final int BUFFER = 1024;
        // Extracts each entry of zipFile under folderPath. Entry names are appended to folderPath
        // directly, so folderPath must end with a separator. A missing archive returns quietly
        // without posting any event.
        File file = new File(zipFile);
        if (!file.exists()) {
            return;
        }
        //开始解压

        ZipInputStream zipInputStream = null;
        // dest holds the stream of the file currently being written, so the finally block can
        // close it if copying fails midway.
        BufferedOutputStream dest = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry zipEntry = null;
            File baseDir = new File(folderPath);
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // A fresh 1 KB buffer is allocated for every entry.
                byte[] data = new byte[BUFFER];
                // 获取文件名
                String strEntry = zipEntry.getName();
                // Only the first character of the full entry name is tested. ".hidden" and
                // "_x/y.js" are skipped, but "a/.hidden" is extracted.
                if(strEntry.startsWith(".") || strEntry.startsWith("_")){
                    continue;
                }
                File destFile = new File(folderPath + strEntry);
                // Entries whose resolved path leaves folderPath, such as "../x.js", are skipped
                // silently instead of failing the archive.
                if (!isInsideFolder(baseDir, destFile)) {
                    continue;
                }
                // 是目录
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with "/". That character is dropped before the
                    // folder is created with all missing parents.
                    strEntry = strEntry.substring(0, strEntry.length() - 1);
                    File decompressDirFile = new File(folderPath + File.separator + strEntry);
                    if (!isInsideFolder(baseDir, decompressDirFile)) {
                        continue;
                    }
                    decompressDirFile.mkdirs(); // 如果指定文件的目录不存在,则创建之.
                    continue;
                } else {
                    //是文件
                    FileOutputStream fileOutputStream = new FileOutputStream(destFile);
                    // Files are written straight to destFile without creating parent folders. A
                    // file whose folder was not created by an earlier directory entry throws
                    // FileNotFoundException, which ends the whole extraction with the UnzipFail
                    // event.
                    dest = new BufferedOutputStream(fileOutputStream, BUFFER);
                    int count;
                    while ((count = zipInputStream.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    // Each file's stream is closed as soon as its entry ends, so only one output
                    // file is open at a time.
                    dest.close();
                }
            }
            zipInputStream.close();
            // App_Version is recorded only after a full pass through the archive; an exception
            // skips it.
            updateCurrentWWWVersion();
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before the general IOException, so the two failure
            // kinds post different event names, "UnzipFail" and "UnzipFails", both carrying the
            // caller's action.
            Log.i("uas", "解压异常1" + e.getMessage());
            e.printStackTrace();
            EventBus.getDefault().post(new CPTransmitMessageBean("UnzipFail", action, ""));

        } catch (IOException e) {
            Log.i("uas", "解压异常2" + e.getMessage());
            e.printStackTrace();
            EventBus.getDefault().post(new CPTransmitMessageBean("UnzipFails", action, ""));
        }finally {
            closeQuietly(dest);
            // The finally block deletes the archive after either outcome, so retrying a failed
            // extraction needs a fresh copy or download.
            closeQuietly(zipInputStream);
            //删除压缩包
            file.delete();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
     * appended to the base so that a sibling such as /data/files2/x is not taken as inside
     * /data/files; the base folder itself counts as inside. getCanonicalPath can throw
     * IOException, which Unzip handles as an extraction failure.
     */
    private static boolean isInsideFolder(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Stores only the app version string; RE_Version is written by copyFile.
     */
    public static void updateCurrentWWWVersion() {
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("App_Version", getAppVersion(MyApplication.getInstance()));
        edit.commit();
    }

    //zip
    public static boolean upDatafile(String url, Context mContext, int size, int lenght) {
        // sumSize is the expected total byte count that write2SDFromInput uses for progress, so it
        // must be set before the body is streamed.
        sumSize = size;
        float v = (float) lenght / size * 100;
        String URL = url;
        // Timeouts apply to each connect, write and read operation, not to the whole download. A
        // new client is built on every call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS);
        OkHttpClient client = NBSOkHttp3Instrumentation.builderInit(builder);
        Request request = new Request.Builder()
                .url(URL)
                .build();
        Response response = null;
        try {
            // execute blocks until the response arrives, so upDatafile must run off the main
            // thread, where Android rejects network access.
            response = client.newCall(request).execute();
            // A non-2xx response skips the download and the unzip and returns false.
            if (response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                write2SDFromInput(inputStream, mContext);
                // write2SDFromInput catches its own exceptions, so this flag is the only way a
                // write error reaches here.
                if (writeFailed) {
                    return false;
                }
                if ("1".equals("2")) {
                    String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
                    String tmpPath = mContext.getFilesDir() + File.separator + properties + "www.zip";
                    Unzip(tmpPath, mContext.getFilesDir() + File.separator, " ");
                } else {
                    // This is the same wwww.zip path that write2SDFromInput has just written.
                    String tmpPath = mContext.getFilesDir() + File.separator + "wwww.zip";
                    Unzip(tmpPath, mContext.getFilesDir() + File.separator, " ");
                }
                // True means the archive was saved. Extraction errors are reported only through
                // EventBus events and still return true.
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                // The body is closed whenever a response arrived, which releases the connection.
                closeQuietly(response.body());
            }
        }

        return false;
    }

    /**
     * Expected total size of the current download, set by upDatafile.
     */
    static int sumSize;
    /**
     * Path of the archive written by the last write2SDFromInput call.
     */
    private static String newfilename;
    /**
     * Bytes received so far, summed across calls. It returns to 0 only when the count equals
     * sumSize exactly.
     */
    static int getFileNum;
    /**
     * Result of the last write2SDFromInput call, read by upDatafile.
     */
    private static boolean writeFailed;

    /**
     * Null is ignored and close errors are only logged, so this can be used in finally blocks for
     * streams that may never have been opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams input into wwww.zip in the files directory and posts a "fileSize" percentage event
     * after each chunk of up to 1024 bytes.
     */
    public static void write2SDFromInput(InputStream input, Context context) {

        //写入本地的压缩包名称

        if ("1".equals("2")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            newfilename = context.getFilesDir() + "/" + properties + "www.zip";
        } else {
            newfilename = context.getFilesDir() + "/wwww.zip";
        }

        // createNewFile errors are only logged; opening the RandomAccessFile below then reports
        // the actual failure.
        File file = new File(newfilename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] buf = new byte[1024];
        int length;
        // Cleared before writing, so a failure from an earlier download is not carried over.
        writeFailed = false;
        RandomAccessFile out = null;
        try {
            // Mode "rw" creates the file if it is missing and writes from offset 0.
            out = new RandomAccessFile(file, "rw");
            while ((length = input.read(buf)) != -1) {
                out.write(buf, 0, length);
                if ("XYT".equals("XYT")) {
                    getFileNum += length;
                    // Percentage of sumSize received so far. With sumSize 2,000,000 and 500,000
                    // bytes read, the event carries "25%"; the float is cut to an int before the
                    // "%" is appended.
                    float v = (float) getFileNum / sumSize * 100;
                    EventBus.getDefault().post(new CPTransmitMessageBean("fileSize", "", String.valueOf((int) v + "%")));
                    // The counter is reset when the expected total is reached, so the next
                    // download starts counting from zero.
                    if (getFileNum == sumSize) {
                        getFileNum = 0;
                    }
                }
            }
            // Closed here on success. The finally block closes both streams again so that an
            // exception mid-copy still releases them.
            out.close();
            input.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            writeFailed = true;

        } catch (IOException e) {
            e.printStackTrace();
            writeFailed = true;

        } finally {
            closeQuietly(out);
            closeQuietly(input);
        }

    }


    /**
     * 获取资源文件版本信息网络请求地址
     *
     * @return
     */
    public static String checkResourceVersion() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getcheckResourceVersion(properties);
        } else {
            // product.properties key for the resource-version check, trimmed.
            return readPropertyFile(MyApplication.getInstance(), "CHECK_RESOURCE_VERSION").trim();
        }
    }


    /**
     * 同步基础数据http地址
     *
     * @return
     */
    public static String synCustomers() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getSynCustomers(properties);
        } else {
            // product.properties key SYN_CUSTOMERS, trimmed.
            return readPropertyFile(MyApplication.getInstance(), "SYN_CUSTOMERS").trim();
        }
    }

    /**
     * 检查版本号http地址
     *
     * @return
     */
    public static String checkAppVersion() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getCheckAppVersiom(properties);
        } else {
            return readPropertyFile(MyApplication.getInstance(), "SYN_CUSTOMERS").trim();
        }
    }

    /**
     * 上传文件路径
     *
     * @return
     */
    public static String uploadFile() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getUpFileUrl(properties);
        }
        return readPropertyFile(MyApplication.getInstance(), "UP_FILE_URL").trim();
    }


    /**
     * 获取上传日志的地址
     *
     * @return
     */
    public static String upLog() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getUpLog(properties);
        } else {
            return readPropertyFile(MyApplication.getInstance(), "UP_LOG").trim();
        }
    }

    /**
     * 获取删除同步数据的url
     *
     * @return
     */
    public static String deleteSyncData() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getDeleteSysData(properties);
        }
        return readPropertyFile(MyApplication.getInstance(), "DELETE_SYS_DATA").trim();
    }

    /**
     * 获取oss路径
     *
     * @return
     */
    public static String getOss() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getOss(properties);
        } else {
            return readPropertyFile(MyApplication.getInstance(), "URL_CONFIG_OSS").trim();
        }
    }

    public static String downCustomer() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getDownCustomer(properties);
        } else {
            return readPropertyFile(MyApplication.getInstance(), "DOWN_CUSTOMER").trim();
        }
    }

    /**
     * 获取信保通IP地址
     *
     * @return
     */
    public static String getXBTip() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getXinBaoTongIP(properties);
        } else {
            return readPropertyFile(MyApplication.getInstance(), "XINBAOTONG_IP").trim();
        }
    }

    /**
     * 获取信保通推荐路径
     *
     * @return
     */
    public static String getXBTsuggest() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getXinBaoTongSuggest(properties);
        } else {
            return readPropertyFile(MyApplication.getInstance(), "XINBAOTONG_SUGGEST").trim();
        }
    }

    /**
     * 获取信保通的 重定向 路径
     *
     * @return
     */
    public static String getXBTreturnIndex() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getXinBaoTongRerurnIndex(properties);
        } else {
            return readPropertyFile(MyApplication.getInstance(), "XINBAOTONG_RETURN_INDEX").trim();
        }
    }

    /**
     * 获取信保通的主页路径
     *
     * @return
     */
    public static String getXBThome() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getXinBaoTongHome(properties);
        } else {
            return readPropertyFile(MyApplication.getInstance(), "XINBAOTONG_HOME").trim();
        }
    }

    /**
     * 获取信保通用户主页路径
     *
     * @return
     */
    public static String getXBTuserHome() {
        if ("2".equals("1")) {
            String properties = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
            return CPPropertiesUtils.getXinBaoTongUserHome(properties);
        } else {
            return readPropertyFile(MyApplication.getInstance(), "XINBAOTONG_USER_HOME").trim();
        }
    }

    /**
     * 将Bitmap压缩成一个byte数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the byte count depends only on
        // the image content.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 将byte数组转成base64字符串
     *
     * @param bytes
     * @return
     */
    public static String getBase64String(byte[] bytes) {
        // Uses the encoder from the imported Decoder package, not android.util.Base64 as toBase64
        // does.
        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(bytes);
    }

    /**
     * 将Bitmap压缩后转化成base64字符串
     *
     * @param bitmap
     * @return
     */
    public static String toBase64(Bitmap bitmap) {
        //将Bitmap转成字节流数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        String mimeType = "image/png";

        // RGB_565 has no alpha channel, so it is encoded as JPEG at quality 100. Every other
        // config keeps transparency as PNG.
        if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
            format = Bitmap.CompressFormat.JPEG;
            mimeType = "image/jpeg";
        }

        bitmap.compress(format, 100, baos);

        byte[] buffer = baos.toByteArray();

        // The MIME type chosen above labels the data URI, for example "data:image/jpeg;base64,..."
        // for an RGB_565 bitmap.
        return toBase64(buffer, mimeType);
    }

    /**
     * 将数组转成base64字符串
     * @param buffer
     * @param mimeType
     * @return
     */
    public static String toBase64(byte[] buffer, String mimeType) {

        String str = Base64.encodeToString(buffer, BASE64_FLAGS);
        // Builds a data URI: "data:image/png;base64," followed by the encoded bytes, which a web
        // view can load as an image source.
        return "data:" + mimeType + ";base64," + str;
    }

    /**
     * 根据byte数组，生成Bitmap
     *
     * @param b
     * @return
     */
    public static Bitmap getBitmapFromBytes(byte[] b) {
        Bitmap bmp = null;
        // An empty array returns null without decoding, and bytes that are not a decodable image
        // also give null from the decoder.
        if (b.length != 0) {
            bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);
        }
        return bmp;
    }

    /**
     * Writes bm as a JPEG of at most about 150 KB to root_path/picName, replacing any existing
     * file. The returned path joins root_path and picName without a separator, so root_path must
     * end with one: "/x/y/" and "a.jpg" give "/x/y/a.jpg".
     */
    public static String saveBitmap(Bitmap bm, String picName, String root_path) {
        String ROOT_PATH = root_path;
        if ("com.example.app".equals("com.example.test")) {
            try {
                MediaStore.Images.Media.insertImage(MyApplication.getInstance().getContentResolver(), bm, System.currentTimeMillis() + "", "测试 图集");
            } catch (Exception e) {
                Log.e("lbw", "图片保存异常：" + e);
            }
        }

        // A null bitmap writes nothing and returns an empty string.
        if (bm==null) {
            return "";
        }
        if (ROOT_PATH != null) {
            String subForder = ROOT_PATH;
            File foder = new File(subForder);
            if (!foder.exists()) {
                // Creates the whole folder chain when it is missing.
                foder.mkdirs();
            }
            File file = new File(ROOT_PATH, picName);
            if (file.exists()) {
                // The old file is deleted and recreated, so no bytes of a larger previous image
                // remain.
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                try {
                    // A compression error is only logged, which leaves an empty file behind.
                    getCompressQuality(bm, 150, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ROOT_PATH + picName;
    }

    /*存储截图时压缩成200k*/
    public static String saveBitmap(Bitmap bm, String picName, String root_path, boolean isRecycle) {
        // Works like the three-argument version but with a 200 KB limit. With isRecycle true the
        // bitmap is recycled afterwards, so the caller must not draw it again.
        String ROOT_PATH = root_path;
        if (bm==null) {
            return "";
        }
        if (ROOT_PATH != null) {
            String subForder = ROOT_PATH;
            File foder = new File(subForder);
            if (!foder.exists()) {
                foder.mkdirs();
            }
            File file = new File(ROOT_PATH, picName);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                try {
                    getCompressQuality(bm, 200, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Recycling sits in finally, so it also happens after write errors. It is skipped
                // when root_path is null, because the try block is never entered.
                if (isRecycle && bm != null && !bm.isRecycled()) {
                    //释放Bitmap的内存
                    bm.recycle();
                }
            }
        }
        return ROOT_PATH + picName;
    }


    /**
     * 按质量压缩到maxSize(KB)以内并写入输出流
     *
     * @param bitmap
     * @param out
     */
    public static void getCompressQuality(Bitmap bitmap, int maxSize, FileOutputStream out) {
        // Encodes as JPEG at quality 100, then retries at 90, 80 and so on down to 0 until the
        // size in whole kilobytes is at most maxSize. With maxSize 150, an image of 400 KB at 100,
        // 260 KB at 90, 180 KB at 80 and 140 KB at 70 stops at 70. If even quality 0 is too large,
        // that last result is written anyway.
        if (bitmap==null) {
            return;
        }
        int baseProgress = 10;
        int currentQuality = 90;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        Log.i("uas", "进行质量压缩==================================================");
        // Kilobytes come from integer division, so 154,000 bytes count as 150 KB and pass a 150
        // limit.
        while ((baos.toByteArray().length) / 1024 > maxSize && currentQuality >= 0) {
            Log.i("uas", "此时的图片大小是：" + baos.toByteArray().length / 1024 + "K");
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, currentQuality, baos);
            currentQuality = currentQuality - baseProgress;
        }

        try {
            Log.e("lbw", "待补资料上传的长度 ： " + baos.toByteArray().length);
            // Writes the bytes and flushes but does not close out; the caller owns the stream.
            out.write(baos.toByteArray());
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按指定宽高缩放后再进行质量压缩
     */
    public static Bitmap scale(Bitmap src, double newWidth, double newHeight) {
        // Scales src to newWidth by newHeight through a matrix, then passes the result through
        // compressImage. A 1000x800 source with a 500x400 target gets 0.5 on both axes; unequal
        // factors change the aspect ratio.
        float width = (float) src.getWidth();
        float height = (float) src.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Log.e("lbw", "当前比例压缩完毕");
        // With the filter flag true, the scaled pixels are smoothed rather than picked from the
        // nearest neighbour.
        Bitmap dest = Bitmap.createBitmap(src, 0, 0, (int) width,
                (int) height, matrix, true);
        return compressImage(dest);
    }

    /**
     * Scales the same way as scale but returns the JPEG bytes from compressImage2Bytes instead of
     * decoding them back.
     */
    public static byte[] scale2Bytes(Bitmap src, double newWidth, double newHeight) {
        float width = (float) src.getWidth();
        float height = (float) src.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Log.e("lbw", "当前比例压缩完毕");
        Bitmap dest = Bitmap.createBitmap(src, 0, 0, (int) width,
                (int) height, matrix, true);
        return compressImage2Bytes(dest);
    }


    /**
     * Shows the LockDialog only when a user code is stored and MyApplication.wasInBackground is
     * set. The flag is cleared before showing, so a second call in the same foreground period does
     * nothing.
     */
    public static void showGuetoreLock(Context context, Boolean activitytag, Handler handler) {
        if (checkLockIsNull() && MyApplication.wasInBackground) {
            MyApplication.wasInBackground = false;
            String nowTime = CPDateUtil.getTimeString();
            Long ss = CPDateUtil.getInterval(nowTime, MyApplication.backTIme);
            LockDialog lockDialog = new LockDialog(context, activitytag, handler);
            lockDialog.show();
        }
    }

    /**
     * Returns true when a user code is stored, meaning the stored USER_CODE differs from the
     * "null" default, and false when none has been saved.
     */
    public static boolean checkLockIsNull(){
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences();
        String codeUm = preferences.getString(Constants.USER_CODE, "null");
        if(!codeUm.equals("null")){    //已经登陆过
            return true;
        }else{
            return false;
        }
    }


    //压缩图片
    public static Bitmap compressScale(Bitmap image) {
        // Returns null for null input. Otherwise the image is JPEG-encoded, reduced in pixel count
        // by a whole-number sample factor based on a 512 target, and then quality-compressed by
        // compressImage.
        if (image == null)
            return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // Encodings over 1024 KB are redone once at quality 80, and both decodes below read these
        // smaller bytes.
        if (baos.toByteArray().length / 1024 > 1024) { // 判断压缩后图片是否大于1024kb,大于则再压缩一次
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 这里按80的质量压缩，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decoder returns no bitmap and only fills outWidth and
        // outHeight.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        Log.i("MainActivity", w + "---------------" + h);
        // 目标高和宽
        float hh = 512f;
        float ww = 512f;
        int be = 1;
        // The sample factor is the longer side divided by 512, truncated: a 3000x2000 image gives
        // 5. A square image matches neither branch and keeps factor 1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置采样率
        // A new stream is needed because the bounds pass has consumed the first one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, newOpts);
        bitmap = compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
        return bitmap;
    }

    /**
     * 质量压缩方法
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        // Re-encodes as JPEG with the same step-down loop as getCompressQuality, at a fixed 150 KB
        // limit, then decodes the result. The returned Bitmap therefore has the same width and
        // height as image; only JPEG artefacts differ.
        Log.e("lbw", "开始质量压缩");
        int options = 90;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 150 && options >= 0) {    //循环判断如果压缩后图片是否大于150kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
            Log.e("lbw", "compressImage: ---" + baos.size());
        }
        Log.e("lbw", "循环完: ---" + baos.size());
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        Log.e("lbw", "图片像素" + bitmap.getWidth() * bitmap.getHeight() * 1);
        return bitmap;
    }

    /**
     * Runs the same loop as compressImage but returns the JPEG bytes without decoding them.
     */
    public static byte[] compressImage2Bytes(Bitmap image) {
        Log.e("lbw", "开始质量压缩");
        int options = 90;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 150 && options >= 0) {    //循环判断如果压缩后图片是否大于150kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
            Log.e("lbw", "compressImage: ---" + baos.size());
        }
        Log.e("lbw", "循环完: ---" + baos.size());
        return baos.toByteArray();
    }

    /**
     * 将base64字符串解码并保存为图片
     * @param imgStr
     * @param savePath
     * @throws IOException
     */
    public static String getBitmapFromBase64(String imgStr, String savePath,String fileName) throws IOException {
        // Decodes imgStr without removing any data URI prefix, then writes a quality-100 JPEG
        // through saveHighQualityBitmap, which recycles the bitmap afterwards.
        BASE64Decoder decoder = new BASE64Decoder();
        ByteBuffer buffer = decoder.decodeBufferToByteBuffer(imgStr);//base64解码
        byte[] array = buffer.array();
        //生成图片
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(array,0,array.length);
        // Undecodable bytes give a null bitmap, and saveHighQualityBitmap returns an empty string
        // for that.
        return saveHighQualityBitmap(bitmap,fileName,savePath,true);
    }

    /**
     * Works like saveBitmap but writes JPEG at quality 100 with no size limit, so the file can be
     * much larger.
     */
    public static String saveHighQualityBitmap(Bitmap bm, String picName, String root_path,boolean isRecycle) {
        if (bm==null) {
            return "";
        }
        if (root_path != null) {
            String subForder = root_path;
            File foder = new File(subForder);
            if (!foder.exists()) {
                foder.mkdirs();
            }
            File file = new File(root_path, picName);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                try {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (isRecycle && bm != null && !bm.isRecycled()) {
                    //释放Bitmap的内存
                    bm.recycle();
                }
            }
        }
        return root_path + picName;
    }

    //写入私有路径
    public static void copyTmpData(Context context,String path,String fileName) {
        // Copies the asset fileName to path only when path is missing or zero bytes long. An
        // existing non-empty file is left untouched, so a changed asset is not picked up.
        File file = new File(path);
        if (!file.exists() || file.length()==0) {
            InputStream is = null;
            FileOutputStream fos = null;

            try {
                is = context.getResources().getAssets().open(fileName);
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int size = 0;
                while ((size = is.read(buf)) != -1) {//先读出来，保存在buf中，最多取1024个字节
                    fos.write(buf, 0, size);//再从buf中取出来，保存到目标文件
                }
                // Closed on success; the finally block closes both streams again so that errors
                // mid-copy still release them.
                fos.close();
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * First decodes only the bounds. Images at least 1600 pixels on both sides are subsampled
     * toward reqWidth by reqHeight, while smaller ones are decoded at full size. Both paths then
     * go through compressMatrix and CPPhotoUtil.getExifInterface.
     */
    public static Bitmap getBitmapFromFile(String pathName,int reqWidth,int reqHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        //第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        options.inJustDecodeBounds = true;
        options.inSampleSize=1;
        NBSBitmapFactoryInstrumentation.decodeFile(pathName,options);
        int rW = options.outWidth;
        int rH = options.outHeight;
        if(rW >= 1600 && rH >= 1600){
            // Example: a 4000x3000 photo with reqWidth and reqHeight of 1000 gives ratios 4 and 3,
            // so it is decoded with inSampleSize 3 before compressMatrix runs.
            options = calculateInSampleSize(options,reqWidth,reqHeight);
            try {
                bitmap = NBSBitmapFactoryInstrumentation.decodeFile(pathName, options);
                Log.i("uas","当前图片长1---------------->"+bitmap.getHeight());
                Log.i("uas","当前图片宽1---------------->"+bitmap.getWidth());
                bitmap = compressMatrix(bitmap);
                Log.i("uas","当前图片长2---------------->"+bitmap.getHeight());
                Log.i("uas","当前图片宽2---------------->"+bitmap.getWidth());
                bitmap = CPPhotoUtil.getExifInterface(pathName,bitmap);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            return bitmap;
        } else {
            // 这里一定要将其设置回false，因为之前我们将其设置成了true
            options.inJustDecodeBounds = false;
            try {
                // On this path an OutOfMemoryError during decoding returns null.
                bitmap = NBSBitmapFactoryInstrumentation.decodeFile(pathName, options);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                return null;
            }
            bitmap = compressMatrix(bitmap);
            bitmap = CPPhotoUtil.getExifInterface(pathName,bitmap);
            Log.i("uas","当前图片长else---------------->"+bitmap.getHeight());
            Log.i("uas","当前图片宽else---------------->"+bitmap.getWidth());
            return bitmap;
        }

    }

    /**
     * Only when both sides exceed 1200 is the image scaled so that the shorter side becomes 1200,
     * keeping the aspect ratio: 4000x3000 becomes 1600x1200 and 2000x3000 becomes 1200x1800.
     * Otherwise the same instance is returned.
     */
    public static Bitmap compressMatrix(Bitmap bitmap) {
        if (bitmap==null) {
            return null;
        }
        if (bitmap.getWidth()>1200 && bitmap.getHeight()>1200) {
            // 获得图片的宽高
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 设置想要的大小，短边缩放到1200
            float newW = 0;
            float newH = 0;
            if (width>=height) {
                newH = 1200;
                newW = newH*width/height;
            } else {
                newW = 1200;
                newH = newW*height/width;
            }
            float scaleWidth = ((float) newW) / bitmap.getWidth();
            float scaleHeight = ((float) newH) / bitmap.getHeight();
// 按照固定宽高进行缩放
            matrix.postScale(scaleWidth, scaleHeight);
// 产生缩放后的Bitmap对象
            Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return newbmp;
        }

        return bitmap;

    }

    /**
     * Works on bounds already read into options. When either side exceeds 1200 and a side also
     * exceeds its target, the sample size is the smaller of the two rounded ratios. For 3000x2000
     * with targets of 1000x1000 the ratios are 3 and 2, so 2 is used. options is changed in place
     * and returned with inJustDecodeBounds cleared.
     */
    public static BitmapFactory.Options calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        Log.i("uas","进入缩放读取======================");
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;  // 初始化为1
        // 如果图片宽或高大于1200，且大于目标尺寸，则进行缩放，否则直接载入
        if (width > 1200 || height > 1200) {
            if (height > reqHeight || width > reqWidth) {
                // 计算出实际宽高和目标宽高的比率
                final int heightRatio = Math.round((float) height/ (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);
                // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
                // 一定都会大于目标的宽和高。
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
        }
        options.inSampleSize = inSampleSize;
        // 现在设置这个属性为false，这样就可以载入缩放后的图片了。
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Byte size of a bitmap's pixels from the best API available: the allocation size from API 19,
     * the byte count from API 12, and otherwise bytes per row times height.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        //API 19
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        //API 12
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // 在低版本中用一行的字节x高度
        return bitmap.getRowBytes() * bitmap.getHeight();//earlier version
    }

    /**
     * Returns 0 when the bitmap's pixel bytes, in KB, already fit maxSize. Otherwise the sample
     * divides both sides, so memory shrinks with its square: 4000 KB against 1000 KB gives ratio 4
     * and sample 2, and 5000 KB gives ceil(sqrt 5) = 3.
     */
    private static int calculationBitmapSampleSize(Bitmap bitmap,int maxSize){
        double bitmapSize = bitmap.getByteCount()/1024.0;
        if(maxSize >= bitmapSize){
            return 0;
        }
        double sizeSquare = bitmapSize/maxSize;
        int sample = (int) Math.ceil(Math.sqrt(sizeSquare));
        return sample;
    }

    /**
     * Returns image unchanged when its pixel memory fits maxSize kilobytes. Otherwise it encodes
     * image as JPEG and decodes that with the computed sample size, which yields a new, smaller
     * bitmap and leaves image as it is.
     */
    public static Bitmap compressImage(Bitmap image,int maxSize) {
        Log.i("uas", "原bitmap大小: " + image.getByteCount()); //输出原bitmap大小
        //计算压缩后图片大小
        int sampleSize = calculationBitmapSampleSize(image,maxSize);
        Log.i("uas", "SampleSize: " + sampleSize);
        if (sampleSize == 0) {
            return image;
        }
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //建立压缩项
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // toByteArray copies the buffer, and it is called twice here: once for the data and once
        // for its length.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, options);
        Log.i("uas", "压缩后bitmap大小: " + bitmap.getByteCount()); //输出压缩后的bitmap大小
        return bitmap;
    }

    /**
     * Result slots for getThumbs and getThumb, shared by all callers, so overlapping calls can
     * overwrite each other's result.
     */
    static Bitmap bitmap = null;
    private static byte[] bytes;

    public static byte[] getThumb(String url) {
        // Cleared first, so a failure returns null rather than a previous download.
        bytes = null;
        URL imageurl = null;
        try {
            // A malformed URL leaves imageurl null. The next call then throws, and the catch below
            // turns that into a null result.
            imageurl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            // The download runs on the calling thread and returns the raw bytes unchanged.
            HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(imageurl.openConnection());
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bytes = readStream(is);
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static Bitmap getThumbs(final String url) {
        // Cleared first, so any failure in the worker leaves null as the result.
        bitmap = null;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageurl = null;
                try {
                    imageurl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(imageurl.openConnection());
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
                    // Halves the width and height before the quality pass in compressImage, so
                    // 800x600 becomes 400x300.
                    bitmap = CommonUtils.scale(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The caller blocks in join below until this thread is done, so the download does not run
        // on the caller's thread but the method still returns only after it ends.
        thread.start();
        // The bitmap is read only once the download thread has finished.
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads to the end of the stream into memory with no size limit, then closes inStream itself;
     * read errors propagate to the caller.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;

    }

    /**
     * Same PNG encoding as getBytesFromBitmap.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG,100,baos);
        return baos.toByteArray();
    }


}
