// Stand-in for the image loader bundled in GrowingIO's SDK (not served): one image load. into()
// shows the placeholder, downloads the URL (OkHttp) on a background thread, decodes it and sets it
// on the main thread, then calls back; a failed download or an undecodable answer is an error.
package com.growingio.android.sdk.painter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCreator {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private int mPlaceholderResId;

    RequestCreator(String url) {
        mUrl = url;
    }

    public RequestCreator placeholder(int resId) {
        mPlaceholderResId = resId;
        return this;
    }

    public void into(final ImageView target, final Callback callback) {
        if (mPlaceholderResId != 0) {
            target.setImageResource(mPlaceholderResId);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try (Response response = CLIENT.newCall(new Request.Builder().url(mUrl).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code() + " for " + mUrl);
                    }
                    byte[] bytes = response.body().bytes();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        throw new IOException("not an image: " + mUrl);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap loaded = bitmap;
                final Throwable failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            if (callback != null) {
                                callback.onError(failure);
                            }
                            return;
                        }
                        target.setImageBitmap(loaded);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        }, "Painter").start();
    }
}
