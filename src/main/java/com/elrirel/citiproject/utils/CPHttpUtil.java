/*
 * Sends asynchronous GET and form POST requests through one shared OkHttp client and reports to a
 * CpCallBack on OkHttp's worker thread. All three public methods build a Request and funnel into
 * one enqueue. The asString flag decides whether a successful body is read fully into a String or
 * handed over still open. Any non-2xx status or transport failure goes to onFeild as text.
 */
package com.elrirel.citiproject.utils;

import com.elrirel.citiproject.callback.CpCallBack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：异步GET/POST，结果在OkHttp的线程上回调
 */
public class CPHttpUtil {
    private static final CPHttpUtil INSTANCE = new CPHttpUtil();
    /**
     * One client per process, so connections and threads are pooled across all requests.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static CPHttpUtil getInstance() {
        return INSTANCE;
    }

    /** GET; onSuccess gets the body as a String. */
    public void getEnqueue(String url, CpCallBack callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack, true);
    }

    /** POST of the form fields (none when null); onSuccess gets the body as a String. */
    public void postEnqueue(String url, Map<String, String> params, CpCallBack callBack) {
        enqueue(post(url, params), callBack, true);
    }

    /** POST of the form fields; onSuccess gets the open ResponseBody, to be read by the callback. */
    public void postEnqueueFileOutputStream(String url, Map<String, String> params, CpCallBack callBack) {
        enqueue(post(url, params), callBack, false);
    }

    private Request post(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        // A null or empty map produces an empty form body, so the request is still sent as a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    /**
     * With asString set, the body is read and closed here. Without it, ownership of the open body
     * passes to the callback, which must read and close it.
     */
    private void enqueue(Request request, final CpCallBack callBack, final boolean asString) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Receives the exception's text, for example a timeout or an unreachable host, not
                // an HTTP status.
                callBack.onFeild(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The message is "HTTP " plus the status, for example "HTTP 404". The response
                    // is closed because nothing will read its body.
                    callBack.onFeild("HTTP " + response.code());
                    response.close();
                } else if (asString) {
                    // string() reads the whole body into memory and closes it. An IOException
                    // thrown while reading propagates out of onResponse and does not reach
                    // onFeild.
                    callBack.onSuccess(response.body().string());
                } else {
                    callBack.onSuccess(response.body());
                }
            }
        });
    }
}
