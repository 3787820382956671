/*
 * Handle on one enqueued request. Once cancelled, its callback is never called.
 */
package com.growingio.android.sdk.common.http;

import okhttp3.Call;

public class HttpRequestTask {
    private final Call mCall;
    private volatile boolean mCancelled = false;

    HttpRequestTask(Call call) {
        mCall = call;
    }

    public void cancel() {
        mCancelled = true;
        mCall.cancel();
    }

    boolean isCancelled() {
        return mCancelled;
    }
}
