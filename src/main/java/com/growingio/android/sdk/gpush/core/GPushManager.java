/*
 * Singleton that runs push registration and the test-device upload triggered by a scanned link.
 * Its constructor subscribes to BuryService, so valid scheme URLs reach onValidSchemaUrlIntent.
 * That method validates the query parameters, then either uploads at once when a channel and token
 * are already stored, or arms PushRegisterCallBack to upload after a registrar callback within 8
 * seconds. The registration flags, config and failure flag are shared between the entry points and
 * the callback, which moves its work onto the main thread. initPush must run before any upload,
 * because it stores the context and initializes DataHelper.
 */
package com.growingio.android.sdk.gpush.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.common.scan.ScanErrorMessage;
import com.growingio.android.sdk.gpush.core.callback.IPushRegisterCallback;
import com.growingio.android.sdk.gpush.core.config.DefaultPushConfig;
import com.growingio.android.sdk.gpush.core.config.GPushConfig;
import com.growingio.android.sdk.gpush.core.data.DataHelper;
import com.growingio.android.sdk.gpush.core.entity.PushTestInfo;
import com.growingio.android.sdk.gpush.core.net.HttpClient;
import com.growingio.android.sdk.gpush.core.register.IPushRegister;
import com.growingio.android.sdk.gpush.core.register.PushRegisterFactory;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.adapter.bury.base.EventCreatedListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class GPushManager {
    private static final String TAG = "GPushManager";
    /**
     * A server reply with this code shows the QR-expiry dialog; every other failure code shows the
     * server-error dialog.
     */
    private static final int EXPIRED_CODE = 422; // 二维码过期状态码
    /**
     * Compared in milliseconds after converting the nanoTime difference in
     * disposeUploadPushTestInfo.
     */
    private static final long REGISTER_CALLBACK_EXPIRY = 8000; // 注册回调的有效时间（毫秒）

    /**
     * Set by initPush and null until then; used to read package info and to show toasts.
     */
    private Context mContext;
    /**
     * Created once in registerPush and then reused for later registrations and for unRegister.
     */
    private volatile IPushRegister mPushRegister;
    /**
     * Used by the callback to re-post calls that arrive off the main thread.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private volatile boolean mIsRegistered = false;
    private volatile boolean mIsInit = false;
    /**
     * Set by the register-failed and save-token-failed callbacks and cleared by each registerPush.
     * A scan arriving while it is true reports the failure at once instead of waiting for a
     * callback.
     */
    private volatile boolean mIsRegisterFailed = false;  // 标记注册推送是否成功
    /**
     * nanoTime taken when a scan arms the callback; only differences from it are used.
     */
    private volatile long mRegisterCallbackStartTime = 0;
    private GPushConfig mPushConfig = new DefaultPushConfig();
    /**
     * One instance for the process. The registrar reaches it through getPushRegisterCallback, and
     * onValidSchemaUrlIntent arms it.
     */
    private PushRegisterCallBack mPushRegisterCallback = new PushRegisterCallBack();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees a single instance across threads.
     */
    private static class SingleInstance {
        private static final GPushManager INSTANCE = new GPushManager();
    }

    /**
     * Runs once, so the schema-URL listener is added only once; the custom-event and people-var
     * events are ignored.
     */
    private GPushManager() {
        EventCreatedListener eventCreatedListener = new EventCreatedListener() {
            @Override
            public void onCustomEventCreated(String eventName, JSONObject variable) {
                // do nothing
            }

            @Override
            public void onPeopleVarEventCreated(JSONObject variable) {
                // do nothing
            }

            @Override
            public void onValidSchemaUrlEventCreated(Uri uri) {
                onValidSchemaUrlIntent(uri);
            }
        };
        BuryService.get().addEventCreatedListener(eventCreatedListener);
    }

    public static GPushManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * Every call replaces the context and the config, using a default config for null and a clone
     * otherwise. DataHelper is initialized only on the first call.
     */
    void initPush(@NonNull Context context, GPushConfig config) {
        mContext = context;

        // GPushConfig.clone保证了外部动态修改GPushConfig内部的值无效
        if (config == null) {
            this.mPushConfig = new DefaultPushConfig();
        } else {
            this.mPushConfig = config.clone();
        }

        if (!mIsInit) {
            // 数据存储初始化
            DataHelper.init(context);
            mIsInit = true;
        }
    }

    /**
     * A second call while registered is logged and ignored. mIsRegistered is set before the
     * registrar is built and cleared again when creation throws, so a later call can retry.
     */
    void registerPush(@NonNull Context context,
                      @Nullable GPushConfig config) throws GTouchSDKException {

        if (mIsRegistered) {
            Logger.e(TAG, "GPush is already registered, please don't register again");
            return;
        }
        mIsRegistered = true;
        mIsRegisterFailed = false;
        initPush(context, config);

        try {
            // The first registrar comes from the factory and registers with the application
            // context. It is stored only after its registerPush returns, so an exception leaves
            // the field null and the next call rebuilds it. Later calls reuse it with the context
            // they were given.
            if (mPushRegister == null) {

                IPushRegister pushRegister = PushRegisterFactory.createPushRegister(context);
                pushRegister.registerPush(context.getApplicationContext());
                mPushRegister = pushRegister;

            } else {

                mPushRegister.registerPush(context);

            }
        } catch (IllegalArgumentException e) {
            mIsRegistered = false;
            Logger.e(TAG, e);
            // Rethrown only in debug mode; otherwise the failure is just logged.
            if (GTouchSDKException.isDebug()) {
                throw new GTouchSDKException(e.getMessage(), e);
            }
        }
    }

    /**
     * Logs and returns when not registered. It calls the registrar only if one was ever created,
     * then clears the flag so registerPush can run again.
     */
    void unRegister() {
        if (!mIsRegistered) {
            Logger.e(TAG, "GPush is not registered");
            return;
        }

        if (mPushRegister != null) {
            mPushRegister.unregisterPush();
        }

        mIsRegistered = false;
    }

    @Keep
    public GPushConfig getPushConfig() {
        return mPushConfig;
    }

    /**
     * 申请注册push时回调
     */
    @Keep
    public IPushRegisterCallback getPushRegisterCallback() {
        return mPushRegisterCallback;
    }


    /**
     * Returns quietly unless both channel and token are stored. appVersion falls back to "" when
     * package info is null; brand and model are joined with a space. Both outcomes show a toast
     * through mContext.
     */
    private void uploadPushTestInfo(String projectId, String productId, String authToken, String userId) {
        String pushChannel = DataHelper.getPushChannel();
        String pushToken = DataHelper.getPushToken();
        if (TextUtils.isEmpty(pushChannel) || TextUtils.isEmpty(pushToken)) {
            Logger.e(TAG, "pushChannel or pushToken is NULL");
            return;
        }

        PackageInfo packageInfo = SystemUtil.getPackageInfo(mContext);
        String appVersion = "";
        if (packageInfo != null) {
            appVersion = packageInfo.versionName;
        }

        PushTestInfo pushTestInfo = new PushTestInfo.Builder()
                .setAuthToken(authToken)
                .setUserId(userId)
                .setAppVersion(appVersion)
                .setSdkVersion(GrowingPush.sdkVersion())
                .setBrand(Build.BRAND + " " + Build.MODEL)
                .setChannelName(pushChannel)
                .setRegId(pushToken)
                .setDeviceId(BuryService.get().getDeviceId())
                .setProductId(productId)
                .build();

        // upload push register info to GrowingIO server
        HttpClient.uploadPushTestInfo(projectId, pushTestInfo, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void result, Map<String, List<String>> headers) {
                Logger.d(TAG, "Upload push test info successfully");
                Toast.makeText(mContext, "上传推送测试设备信息成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errorCode) {
                Logger.e(TAG, "Upload push test info failed, errorCode = " + errorCode);
                Toast.makeText(mContext, "上传推送测试设备信息失败，请重试", Toast.LENGTH_SHORT).show();
                // For example, 422 shows the expiry message, while 500 or any other code shows the
                // server-error message.
                if (errorCode == EXPIRED_CODE) {
                    ScanErrorMessage.setRegisterError(ScanErrorMessage.REGISTER_QRCODE_EXPIRATION_ERROR);
                } else {
                    ScanErrorMessage.setRegisterError(ScanErrorMessage.REGISTER_SERVER_ERROR);
                }
            }
        });
    }

    @UiThread
    private void onValidSchemaUrlIntent(Uri uri) {

        // Only links whose gtouchType is uploadPushTest are handled; every other scheme URL is
        // ignored after a debug log.
        boolean isUploadPushTest = "uploadPushTest".equals(uri.getQueryParameter("gtouchType"));
        if (!isUploadPushTest) {
            Logger.d(TAG, "Not found growing push url scheme");
            return;
        }

        // push test
        ScanErrorMessage.resetState();
        String authToken = uri.getQueryParameter("authToken");
        String userId = uri.getQueryParameter("userId");
        String productId = uri.getQueryParameter("productId");
        String projectId = uri.getQueryParameter("projectId");

        // The checks run in this order and each one returns, so only the first missing field is
        // reported. A link lacking both userId and productId reports userId.
        if (TextUtils.isEmpty(authToken)) {
            setScanErrorMessage("authToken");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            setScanErrorMessage("userId");
            return;
        }
        if (TextUtils.isEmpty(projectId)) {
            setScanErrorMessage("projectId");
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            setScanErrorMessage("productId");
            return;
        }

        // A stored channel and token mean registration already produced what the upload needs.
        if (alreadyExistPushToken()) {
            // 已经存在推送 token,则直接上传数据
            uploadPushTestInfo(projectId, productId, authToken, userId);

        } else {
            // 注册回调里再进行上传,设置8秒内有效
            if (mIsRegisterFailed) {
                // 注册推送失败
                ScanErrorMessage.setRegisterError(ScanErrorMessage.REGISTER_PUSHTOKEN_ERROR);
            } else {
                // Arms the callback. Only a save or fail callback arriving within 8 seconds leads
                // to an upload or a dialog; a later one just clears the armed state.
                mRegisterCallbackStartTime = System.nanoTime();
                mPushRegisterCallback.setUploadPushTestInfo(projectId, productId, authToken, userId);
            }
        }
    }

    /**
     * True only when both the stored channel and token are non-empty.
     */
    private boolean alreadyExistPushToken() {
        String pushChannel = DataHelper.getPushChannel();
        String pushToken = DataHelper.getPushToken();

        if (!TextUtils.isEmpty(pushChannel) && !TextUtils.isEmpty(pushToken)) {
            return true;
        }

        return false;
    }

    /**
     * Builds a message that names the missing parameter; it replaces the fixed
     * REGISTER_QRCODE_INFO_ERROR text.
     */
    private void setScanErrorMessage(@NonNull String paramName) {
        Logger.e(TAG, "Not found growing touch " + paramName + " param");
        ScanErrorMessage.setRegisterError(ScanErrorMessage.REGISTER_QRCODE_INFO_ERROR,
                "二维码携带信息缺少字段" + paramName + "，请尝试重新生成二维码并扫码");
    }



    /**
     * Holds one scan's parameters between arming and the next registrar callback. Each callback
     * that arrives off the main thread re-posts itself to mMainThreadHandler, so the fields and
     * disposeUploadPushTestInfo are only touched on the main thread.
     */
    private class PushRegisterCallBack implements IPushRegisterCallback {
        private String mProjectId;
        private String mProductId;
        private String mAuthToken;
        private String mUserId;
        private boolean mIsPushTest = false;

        /**
         * Does nothing; the upload waits for onSaveTokenSuccess, when the token is stored and
         * alreadyExistPushToken can pass.
         */
        @Override
        @UiThread
        public void onRegisterSuccess() {
        }

        @Override
        public void onRegisterFailed() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Records the failure so future scans report it at once, then settles any armed
                // scan as failed.
                mIsRegisterFailed = true;
                disposeUploadPushTestInfo(false);
            } else {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRegisterFailed();
                    }
                });
            }
        }

        @Override
        @UiThread
        public void onSaveTokenSuccess() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                disposeUploadPushTestInfo(true);
            } else {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSaveTokenSuccess();
                    }
                });
            }
        }

        @Override
        public void onSaveTokenFailed() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // A token that could not be saved is treated like a failed registration.
                mIsRegisterFailed = true;
                disposeUploadPushTestInfo(false);
            } else {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                       onSaveTokenFailed();
                    }
                });
            }
        }

        /**
         * A second scan before any callback overwrites the earlier parameters, so only the latest
         * scan is uploaded.
         */
        void setUploadPushTestInfo(String projectId,
                                   String productId,
                                   String authToken,
                                   String userId) {
            mProjectId = projectId;
            mProductId = productId;
            mAuthToken = authToken;
            mUserId = userId;
            mIsPushTest = true;
        }

        @UiThread
        private void disposeUploadPushTestInfo(boolean isSuccess) {
            // Example: armed at time T. A success at T+3000 ms with a stored token uploads; a
            // success without a token, or a failure, shows the push-token error. At T+9000 ms
            // nothing is shown.
            if (mIsPushTest) {
                // 仅处理8s内的注册回调，注册失败或没有推送token时提示错误
                long nanoValue = System.nanoTime() - mRegisterCallbackStartTime;
                long ms = TimeUnit.NANOSECONDS.toMillis(nanoValue);
                if (ms < REGISTER_CALLBACK_EXPIRY) {
                    if (isSuccess && alreadyExistPushToken()) {
                        // 提交数据
                        uploadPushTestInfo(mProjectId, mProductId, mAuthToken, mUserId);
                    } else {
                        ScanErrorMessage.setRegisterError(ScanErrorMessage.REGISTER_PUSHTOKEN_ERROR);
                    }
                }
            }
            // Runs even when nothing was armed or the window had passed, so a single callback
            // always consumes the armed scan.
            clearState();
        }

        @UiThread
        private void clearState() {
            // Reset to empty strings rather than null; mIsPushTest is what gates any later use.
            mProjectId = "";
            mProductId = "";
            mAuthToken = "";
            mUserId = "";
            mIsPushTest = false;
        }
    }
}
