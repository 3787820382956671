/*
 * Keeps error messages as per-user, per-date log files in an xclog folder under the app's files
 * directory and sends them to a server. recordErrMsg appends text on a new background thread.
 * getJsonString gathers every file's text into a JSON array. SynErrorMonitor and isEmpty(String)
 * pick files whose name date passes compareTime against a given date, and upSingleFile posts one
 * file and deletes it only on a "true" reply. The isEmpty field is cleared after a successful
 * write and set again by deleteMonitorFiles, while upSingleFile blocks its calling thread until
 * the request ends.
 */
package com.sylarix.test.xincheng.utils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.bean.ErrorMessage;
import com.elrirel.citiproject.utils.CPDateUtil;
import com.elrirel.citiproject.utils.Constants;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

@NBSInstrumented
public class ErrorMonitor {
    /**
     * volatile lets the double-checked lock in getErrorMonitor hand other threads a fully built
     * instance.
     */
    private static volatile ErrorMonitor instance;
    private static final String CLIENT_ID = "...";
    private static final MediaType MEDIA_TYPE_FILE  = MediaType.parse("application/octet-stream");
    /**
     * Flag cleared once a record is written and set again by deleteMonitorFiles; it is separate
     * from isEmpty(String), which checks the files on disk.
     */
    private boolean isEmpty = true;
    private ErrorMonitor() {
    }

    public static ErrorMonitor getErrorMonitor() {
        if (instance == null) {
            synchronized (ErrorMonitor.class) {
                if (instance == null) {
                    instance = new ErrorMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * date becomes the last name segment that getFileCreateDate later cuts out, so it must not
     * contain "_": with USER_CODE "U1" and date "X" the file is U1_Android_X.log and the cut gives
     * back "X".
     */
    public void recordErrMsg(final ErrorMessage message, final String date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = message.formatToString();
                System.out.println("开始记录：" + content);
                File filedir = getLogDir();
                if (!filedir.exists()) {
                    filedir.mkdir();
                }

                // Same user and date map to one file, so that day's messages pile up in it.
                String filepath = Constants.USER_CODE + "_Android_" + date + ".log";
                File file = new File(filedir, filepath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                FileOutputStream out = null;
                try {
                    // Opens in append mode so earlier messages in the file are kept.
                    out = new FileOutputStream(file, true);
                    byte[] bytes = content.getBytes();
                    out.write(bytes);
                    out.flush();
                    out.close();
                    // Reached only when the write did not throw, so the flag reflects stored data.
                    if (isEmpty) {
                        setNotEmpty();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream when write or flush threw before the explicit close.
                    closeQuietly(out);
                }
            }
        }).start();

    }

    /**
     * Returns null when the folder is missing or has no entries, otherwise a JSON array with one
     * string per regular file; a file that fails to read is left out, and a folder holding only
     * subfolders gives an empty array.
     */
    public String getJsonString() {
        String result;
        File fileDir = getLogDir();
        if (!fileDir.exists()) {
            return null;
        } else {
            File[] files = fileDir.listFiles();
            JSONArray jsonArray = null;
            if (files.length > 0) {
                jsonArray = new JSONArray();
                byte[] bytes = null;
                for (File file : files) {
                    if (!file.isDirectory()) {
                        InputStream input = null;
                        try {
                            input = new FileInputStream(file);
                            Long filebytes = file.length();
                            // Buffer is sized to the file's length cast to int.
                            bytes = new byte[filebytes.intValue()];
                            input.read(bytes);
                            input.close();
                            // Decodes with the platform default charset, the same one getBytes
                            // used when writing.
                            String jsontring = new String(bytes);
                            jsonArray.put(jsontring);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            closeQuietly(input);
                        }
                    }
                }
                result = jsonArray.toString();
            } else {
                result = null;
            }
            return result;
        }
    }

    public void setNotEmpty() {
        isEmpty = false;
    }

    private static File getLogDir() {
        return new File(MyApplication.getInstance().getFilesDir(), "xclog");
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Resets the flag first, then deletes regular files only; subfolders stay.
     */
    public void deleteMonitorFiles() {
        if (!isEmpty) {
            isEmpty = true;
        }
        File fileDir = getLogDir();
        if (!fileDir.exists()) {
            return;
        }

        File[] files = fileDir.listFiles();

        if (files.length > 0) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    file.delete();
                }
            }
        }

    }

    /**
     * Uploads one file at a time on the calling thread, so its run time grows with the number of
     * matching files.
     */
    public void SynErrorMonitor(String date) {
        File fileDir = getLogDir();
        if (!fileDir.exists()) {
            return;
        }

        File[] files = fileDir.listFiles();

        if (files.length > 0) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    if (compareTime(date, getFileCreateDate(file))) {
                        //上传文件
                        upSingleFile(file);
                    }
                }
            }
        }

    }

    /**
     * Takes the text between the last "_" and the last ".", so U1_Android_X.log yields "X".
     */
    public String getFileCreateDate(File file) {
        String filename = file.getName();

        //截取时间
        System.out.println("当前文件创建时间： " + filename.substring(filename.lastIndexOf("_")+1, filename.lastIndexOf(".")));
        return filename.substring(filename.lastIndexOf("_")+1, filename.lastIndexOf("."));
    }

    //比较时间
    public boolean compareTime(String datenow, String date2) {
        // true only for a positive interval; zero or negative gives false.
        long i = CPDateUtil.getInterval(datenow, date2);
        if (i > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void upSingleFile(File file) {
        System.out.println("当前上传文件名：" + file.getName());
        // A new client per call, allowing 10 seconds to connect and write and 20 to read.
        OkHttpClient client = new OkHttpClient
                .Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();


        // One form part named ErrorLogUploadServlet carries the file's bytes as octet-stream under
        // the file's own name.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ErrorLogUploadServlet", file.getName(), RequestBody.create(MEDIA_TYPE_FILE, file))
                .build();

        Request request = new Request.Builder().header("Authorization", "Client-ID " + CLIENT_ID).url(Constants.UP_LOG).post(requestBody).build();
        Response response = null;
        try {
            // A network failure or timeout returns early and leaves the file for the next sync.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            return;
        }
        // A non-2xx reply keeps the file.
        if (response.isSuccessful()) {
            //上传成功
            String body = null;
            try {
                body = response.body().string();
                System.out.println("服务器返回数据=>" + body);
            } catch (IOException e) {

            }
            // Written with the literal first so a null body, left when reading the reply failed,
            // just keeps the file.
            if ("true".equals(body)) {
                //删除文件
                file.delete();
            }
        }
        // Releases the connection back to the client.
        response.close();

    }

    //判断目录是否为空
    public boolean isEmpty(String dataNow) {
        // Returns false at the first file SynErrorMonitor would upload for the same date, so it
        // tells whether a sync has work to do.
        File fileDir = getLogDir();
        if (!fileDir.exists()) {
            return true;
        }

        File[] files = fileDir.listFiles();

        if (files.length > 0) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    if (compareTime(dataNow, getFileCreateDate(file))) {
                        return false;
                    }

                }
            }
        }
        return true;

    }


}
