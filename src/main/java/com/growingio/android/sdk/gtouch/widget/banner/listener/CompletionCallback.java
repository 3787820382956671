/*
 * Typed result of an asynchronous task, or its error code and message.
 */
package com.growingio.android.sdk.gtouch.widget.banner.listener;

/**
 * 异步加载结果
 */
public interface CompletionCallback<T> {
    void onSuccess(T result);

    void onFailed(int errorCode, String message);
}
