/*
 * The SDK's HTTP client over OkHttp. get/postJson/postData start a builder for a host; the built
 * request is enqueued, and its callback hears on the main thread: a 2xx answer with its body
 * turned into the callback's type (Void: nothing, String: the text, else that type's static
 * fromJson(String)), or the HTTP status of any other answer (-1 when none came).
 */
package com.growingio.android.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import com.growingio.android.sdk.common.log.Logger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    private static final String TAG = "HttpRequest";

    /**
     * One client serves every request, with 10 s to connect and 10 s per read; RetryInterceptor
     * resends failed requests as the request's RequestExtra tag allows.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(new RetryInterceptor())
            .build();
    /**
     * Results are posted through this main-looper handler, so callbacks may touch views.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Request mRequest;

    HttpRequest(Request request) {
        mRequest = request;
    }

    public static GetRequestBuilder get(String host) {
        return new GetRequestBuilder(host);
    }

    public static JsonPostRequestBuilder postJson(String host) {
        return new JsonPostRequestBuilder(host);
    }

    public static DataPostRequestBuilder postData(String host) {
        return new DataPostRequestBuilder(host);
    }

    /**
     * Returns at once. Cancelling the task cancels the call and also stops a result already posted
     * but not yet run.
     */
    public <T> HttpRequestTask enqueue(final DataCallback<T> callback) {
        Call call = CLIENT.newCall(mRequest);
        final HttpRequestTask task = new HttpRequestTask(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, mRequest.url() + " failed: " + e);
                // No answer came (network error, timeout or cancelled call), so the status passed
                // on is -1.
                deliver(task, callback, false, -1, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status goes to onFailed with that status, and the body is never
                    // read.
                    if (!response.isSuccessful()) {
                        deliver(task, callback, false, response.code(), null, null);
                        return;
                    }
                    // A missing body reads as "", so a String callback gets "" and fromJson is
                    // handed "".
                    String body = response.body() == null ? "" : response.body().string();
                    // Parsing runs here on OkHttp's thread, before anything is posted to the main
                    // thread.
                    deliver(task, callback, true, response.code(), parse(callback, body), response.headers().toMultimap());
                } catch (Exception e) {
                    Logger.e(TAG, mRequest.url() + " unreadable answer", e);
                    // A body that cannot be read or turned into T ends in onFailed with the 2xx
                    // status, e.g. 200, not -1.
                    deliver(task, callback, false, response.code(), null, null);
                } finally {
                    // Closing in finally frees the response on every path, the early non-2xx
                    // return included.
                    response.close();
                }
            }
        });
        return task;
    }

    private static <T> void deliver(final HttpRequestTask task, final DataCallback<T> callback, final boolean success,
                                    final int code, final Object result, final Map<String, List<String>> headers) {
        // With no callback the request still runs and its result is dropped.
        if (callback == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // Checked on the main thread just before delivery, so a cancel made after the
                // answer arrived still keeps the callback silent.
                if (task.isCancelled()) {
                    return;
                }
                if (success) {
                    callback.onSuccess((T) result, headers);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    private static Object parse(DataCallback<?> callback, String body) throws Exception {
        Type type = resultType(callback == null ? null : callback.getClass());
        // A callback class that names no T, or whose T is itself generic such as List<String>,
        // gives no Class here, so onSuccess gets null, as it does for Void.
        if (!(type instanceof Class) || type == Void.class) {
            return null;
        }
        if (type == String.class) {
            return body;
        }
        // fromJson must be public and static: getMethod finds only public methods, and invoke with
        // a null receiver fails on an instance method, which ends in onFailed.
        Method fromJson = ((Class<?>) type).getMethod("fromJson", String.class);
        return fromJson.invoke(null, body);
    }

    /**
     * T of the DataCallback<T> that the callback's class (or one of its superclasses) implements.
     */
    private static Type resultType(Class<?> clazz) {
        // Superclasses are walked because a callback may inherit its implements clause. Only
        // interfaces listed directly on each class are checked, so a T declared through a
        // subinterface of DataCallback is not found.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == DataCallback.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }
}
