/*
 * Holds the SDK settings for event popups, debug mode, exception upload, message host and push.
 * Each setter returns this so calls can be chained, and clone() builds a new instance through the
 * same setters. The defaults are popups off, a 5000 ms popup timeout, debug off, exception upload
 * and push on, no custom message host, and a no-op popup listener.
 */
package com.growingio.android.sdk.gtouch.config;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.listener.EventPopupListener;

public class GTouchConfig implements Cloneable {
    private static final String TAG = "GTouchConfig";
    private static final long DEFAULT_EVENT_POPUP_TIMEOUT = 5000;

    // 事件弹窗展示监听器
    private EventPopupListener mEventPopupListener = new DefaultEventPopupListener();
    // 事件弹窗超时时间，默认5s
    private long mEventPopupShowTimeout = DEFAULT_EVENT_POPUP_TIMEOUT;
    // 是否开启事件弹窗，默认 false
    private boolean mEventPopupEnable = false;
    // 判断 debug 模式
    private boolean mDebugEnable = false;
    // 是否上传异常 默认true
    private boolean mUploadExceptionEnable = true;
    // 自定义 messageHost
    private String mMessageHost = null;

    // push switch
    private boolean mPushEnable = true;



    /**
     * A null listener is ignored and the previous one is kept, so getEventPopupListener() never
     * returns null.
     */
    public GTouchConfig setEventPopupListener(EventPopupListener eventPopupListener) {
        if (eventPopupListener != null) {
            this.mEventPopupListener = eventPopupListener;
        }
        return this;
    }

    /**
     * Accepts only values from 1 to 100000 ms; anything else is logged and leaves the current
     * value. For example, 0 or 150000 keep the default 5000, while 3000 replaces it.
     */
    public GTouchConfig setEventPopupShowTimeout(long showTimeout) {
        if (showTimeout <= 0) {
            Logger.d(TAG, "EventPopupShowTimeout can't less than or equal to 0");
            return this;
        }
        if (showTimeout > 100 * 1000) {
            Logger.d(TAG, "EventPopupShowTimeout can't greater than 100," +
                    "000ms");
            return this;
        }
        this.mEventPopupShowTimeout = showTimeout;
        return this;
    }

    public EventPopupListener getEventPopupListener() {
        return mEventPopupListener;
    }

    public long getEventPopupShowTimeout() {
        return mEventPopupShowTimeout;
    }

    public boolean isEventPopupEnable() {
        return mEventPopupEnable;
    }

    public GTouchConfig setEventPopupEnable(boolean eventPopupEnable) {
        mEventPopupEnable = eventPopupEnable;
        return this;
    }

    public boolean isDebugEnable() {
        return mDebugEnable;
    }

    public GTouchConfig setDebugEnable(boolean debugEnable) {
        this.mDebugEnable = debugEnable;
        return this;
    }

    public boolean isUploadExceptionEnable() {
        return mUploadExceptionEnable;
    }

    public GTouchConfig setUploadExceptionEnable(boolean enable) {
        this.mUploadExceptionEnable = enable;
        return this;
    }

    public String getMessageHost() {
        return mMessageHost;
    }

    public GTouchConfig setMessageHost(String messageHost) {
        this.mMessageHost = messageHost;
        return this;
    }

    public boolean isPushEnable() {
        return mPushEnable;
    }

    public GTouchConfig setPushEnable(boolean pushEnable) {
        this.mPushEnable = pushEnable;
        return this;
    }



    /**
     * Builds a fresh object through the setters instead of copying fields, so the timeout and
     * listener pass the same checks again. Every stored value already passed those checks, so the
     * copy matches the original. The listener instance is shared between the original and the
     * copy, not duplicated.
     */
    @Override
    public GTouchConfig clone() {
        return new GTouchConfig()
                .setEventPopupShowTimeout(mEventPopupShowTimeout)
                .setEventPopupEnable(mEventPopupEnable)
                .setDebugEnable(mDebugEnable)
                .setMessageHost(mMessageHost)
                .setPushEnable(mPushEnable)
                .setUploadExceptionEnable(mUploadExceptionEnable)
                .setEventPopupListener(mEventPopupListener);
    }

    /**
     * The listener is left out of the text.
     */
    @NonNull
    @Override
    public String toString() {
        return "GTouchConfig {" +
                "mEventPopupShowTimeout = " + mEventPopupShowTimeout +
                ", mEventPopupEnable = " + mEventPopupEnable +
                ", mDebugEnable = " + mDebugEnable +
                ", mUploadExceptionEnable = " + mUploadExceptionEnable +
                ", mMessageHost = \'" + mMessageHost + '\'' +
                ", mPushEnable = " + mPushEnable +
                '}';
    }
}
