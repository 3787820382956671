/*
 * Per-request settings carried as the request's tag: how many times RetryInterceptor may resend a
 * failed request.
 */
package com.growingio.android.sdk.common.http;

public class RequestExtra {
    private final int mRetryTimes;

    public RequestExtra(int retryTimes) {
        mRetryTimes = retryTimes;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }
}
