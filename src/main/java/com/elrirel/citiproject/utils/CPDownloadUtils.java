/*
 * Downloads one URL to a file with a shared OkHttp client and reports through the listener. A
 * malformed URL is reported at once on the caller's thread. Every other outcome arrives on an
 * OkHttp worker thread: an HTTP error status, a folder that cannot be created, an I/O failure,
 * progress updates, or the final absolute path. Bytes stream into a sibling ".tmp" file, and only
 * a fully written file is renamed into place.
 */
package com.elrirel.citiproject.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：在OkHttp的线程上下载到 目录/文件名，回调下载进度、成功路径或失败原因。
 * 先写入 文件名.tmp，下载完整后再改名，失败时删除，所以目标文件存在即下载完整。
 */
public class CPDownloadUtils {
    /**
     * One client is shared by all downloads. Its read timeout applies to each socket read, not to
     * the whole transfer, so long downloads are not cut off while data keeps arriving.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public interface OnDownloadListener {
        /** 下载完成，path 为文件的完整路径 */
        void onDownloadSuccess(String path);

        /** 下载进度 0-100（服务器未给出长度时不回调） */
        void onDownloading(int progress);

        /** 下载失败 */
        void onDownloadFailed(String msg);
    }

    public static void download(String url, final String dir, final String name, final OnDownloadListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse, so
            // the listener hears about it synchronously and no call is made.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed(e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File folder = new File(dir);
                File file = new File(folder, name);
                File part = new File(folder, name + ".tmp");
                // Try-with-resources closes the response body on every exit path, including the
                // early returns for an HTTP error or a missing folder.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed("HTTP " + response.code());
                        return;
                    }
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        listener.onDownloadFailed("cannot create " + folder);
                        return;
                    }
                    // contentLength() is -1 when the server sends no length, so the total > 0
                    // check below skips progress entirely in that case.
                    long total = body.contentLength();
                    long sum = 0;
                    // Starts at -1 so the first chunk is always reported, and afterwards only
                    // changes in the whole percentage are reported. For example, with total 20000,
                    // a first read of 8192 bytes gives 819200 / 20000 = 40, so onDownloading(40)
                    // is called once.
                    int reported = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Multiplies in long before dividing, so large files cannot
                                // overflow int during the percentage step.
                                int progress = (int) (sum * 100 / total);
                                if (progress != reported) {
                                    reported = progress;
                                    listener.onDownloading(progress);
                                }
                            }
                        }
                    }
                    // Runs only after the inner try has closed the output stream, so the temp file
                    // holds every byte before it takes the final name.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot rename " + part + " to " + file);
                    }
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (IOException e) {
                    // Removes the partial temp file on any read, write or rename failure, so a
                    // failed download never leaves data under either name.
                    part.delete();
                    listener.onDownloadFailed(e.toString());
                }
            }
        });
    }
}
