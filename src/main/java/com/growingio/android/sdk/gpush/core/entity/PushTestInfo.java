/*
 * Gathers platform, device, app, channel and identity strings into an immutable object created
 * through a nested Builder, then serializes them as one flat JSON object. Callers set only the
 * fields they know and call build, which copies every builder value into final fields at that
 * moment. Later builder changes therefore do not touch an object already built. toJsonString
 * writes all ten keys in a fixed order and produces the text through the instrumentation helper's
 * toString.
 */
package com.growingio.android.sdk.gpush.core.entity;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PushTestInfo {
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_CHANNEL_NAME = "channelName";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_AUTH_TOKEN = "authToken";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PRODUCT_ID = "productId";

    /**
     * All fields are final and assigned only in the private constructor, so an instance never
     * changes after build.
     */
    private final String mPlatform;
    private final String mBrand;
    private final String mChannelName;
    private final String mSdkVersion;
    private final String mAppVersion;
    private final String mDeviceId;
    private final String mRegId;
    private final String mAuthToken;
    private final String mUserId;
    private final String mProductId;

    /**
     * Private, so instances come only from Builder.build.
     */
    private PushTestInfo(Builder builder) {
        mPlatform = builder.mPlatform;
        mBrand = builder.mBrand;
        mChannelName = builder.mChannelName;
        mSdkVersion = builder.mSdkVersion;
        mAppVersion = builder.mAppVersion;
        mDeviceId = builder.mDeviceId;
        mRegId = builder.mRegId;
        mAuthToken = builder.mAuthToken;
        mUserId = builder.mUserId;
        mProductId = builder.mProductId;
    }

    /**
     * Every key is written even when its value is empty; a value set to null through the builder
     * makes JSONObject.put drop that key instead.
     */
    public String toJsonString() {
        try {
            JSONObject object = new JSONObject();
            object.put(KEY_PLATFORM, mPlatform);
            object.put(KEY_BRAND, mBrand);
            object.put(KEY_CHANNEL_NAME, mChannelName);
            object.put(KEY_SDK_VERSION, mSdkVersion);
            object.put(KEY_APP_VERSION, mAppVersion);
            object.put(KEY_DEVICE_ID, mDeviceId);
            object.put(KEY_REG_ID, mRegId);
            object.put(KEY_AUTH_TOKEN, mAuthToken);
            object.put(KEY_USER_ID, mUserId);
            object.put(KEY_PRODUCT_ID, mProductId);
            return NBSJSONObjectInstrumentation.toString(object);
        } catch (JSONException e) {
            return "";
        }
    }

    public static final class Builder {

        /**
         * Platform has no setter and is always "Android"; the other fields start empty so unset
         * values serialize as "" rather than being left out.
         */
        private String mPlatform = "Android";
        private String mBrand = "";
        private String mChannelName = "";
        private String mSdkVersion = "";
        private String mAppVersion = "";
        private String mDeviceId = "";
        private String mRegId = "";
        private String mAuthToken = "";
        private String mUserId = "";
        private String mProductId = "";

        public Builder setBrand(String brand) {
            this.mBrand = brand;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.mChannelName = channelName;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.mSdkVersion = sdkVersion;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.mDeviceId = deviceId;
            return this;
        }

        public Builder setRegId(String regId) {
            this.mRegId = regId;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            this.mAuthToken = authToken;
            return this;
        }

        public Builder setUserId(String userId) {
            this.mUserId = userId;
            return this;
        }

        public Builder setProductId(String productId) {
            this.mProductId = productId;
            return this;
        }

        /**
         * Each call creates a new instance, so one Builder can produce several snapshots as its
         * values change.
         */
        public PushTestInfo build() {
            return new PushTestInfo(this);
        }


    }
}
