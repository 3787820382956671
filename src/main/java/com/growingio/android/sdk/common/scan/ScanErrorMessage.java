/*
 * Maps scan error codes to user-facing messages and shows at most one error dialog per scan round.
 * The one-argument setters look up the fixed message for a preview or register code and forward to
 * the two-argument setters. Those pass only a dialog type (2 for preview, 1 for register) and the
 * text to showDialog. A static flag shared by every call blocks further dialogs until resetState
 * is called. setTouchConfig supplies a value that is handed to every dialog built afterwards.
 */
package com.growingio.android.sdk.common.scan;

import android.app.Activity;

import androidx.annotation.IntDef;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScanErrorMessage {
    private static final String TAG = "ScanErrorMessage";

    public static final int NO_ERROR = 0;

    // *****************Preview -1000~ ***********************
    public static final int PREVIEW_QRCODE_INFO_ERROR     = -1001;
    public static final int PREVIEW_SERVER_ERROR          = -1002;
    public static final int PREVIEW_DIALOG_LOAD_ERROR     = -1003;
    public static final int PREVIEW_DIALOG_TIMEOUT_ERROR  = -1004;

    /**
     * Message texts for the preview codes; setPreviewError(int) picks one per code.
     */
    private static final String PREVIEW_QRCODE_INFO_ERROR_MSG = "二维码携带信息缺少字段messageId，请尝试重新生成二维码并扫码";
    private static final String PREVIEW_SERVER_ERROR_MSG = "请求预览数据出错，请尝试重新扫码";
    private static final String PREVIEW_DIALOG_LOAD_ERROR_MSG = "弹窗加载出错，请尝试重新扫码";
    private static final String PREVIEW_DIALOG_TIMEOUT_ERROR_MSG = "弹窗显示超时，请确认设置的超时时间并尝试重新扫码";

    /**
     *        *GrowingPush 扫码预览相关错误
     */
    @IntDef({PREVIEW_QRCODE_INFO_ERROR, PREVIEW_SERVER_ERROR,
            PREVIEW_DIALOG_LOAD_ERROR,PREVIEW_DIALOG_TIMEOUT_ERROR})
    @Retention(RetentionPolicy.SOURCE)
      public @interface PreviewError{

    }
    // *****************Register -1000~ ***********************
    public static final int REGISTER_QRCODE_INFO_ERROR         = -1005;
    /**
     * Register codes continue the same numbering, -1005 to -1008, so no register code equals a
     * preview code.
     */
    public static final int REGISTER_QRCODE_EXPIRATION_ERROR   = -1006;
    public static final int REGISTER_SERVER_ERROR              = -1007;
    public static final int REGISTER_PUSHTOKEN_ERROR           = -1008;

    private static final String REGISTER_QRCODE_INFO_ERROR_MSG = "二维码携带信息缺少字段(如authToken,userId)，请尝试重新生成二维码并扫码";
    private static final String REGISTER_QRCODE_EXPIRATION_ERROR_MSG = "二维码过期，请尝试重新生成二维码并扫码";
    private static final String REGISTER_SERVER_ERROR_MSG = "注册推送测试机出错，请尝试重新扫码";
    private static final String REGISTER_PUSHTOKEN_ERROR_MSG = "无法获取推送令牌，请确认本机已经成功注册推送";


    /**
     * With source retention the IntDef is only a compile-time lint check, so nothing stops other
     * values at runtime; such a value matches no case in the switch below.
     */
    @IntDef({REGISTER_QRCODE_INFO_ERROR, REGISTER_QRCODE_EXPIRATION_ERROR,
            REGISTER_SERVER_ERROR,REGISTER_PUSHTOKEN_ERROR})
    @Retention(RetentionPolicy.SOURCE)
      public @interface RegisterError{

    }
    /**
     * Volatile so a value written on one thread is seen on the UI thread. It stays true from the
     * first showDialog call until resetState.
     */
    private volatile static boolean sAlreadyShowedErrorDialog = false;
    /**
     * Null until setTouchConfig is called; read when each dialog is built, not when the error is
     * reported.
     */
    private static String sTouchConfig = null;

    /**
     * Called at the start of a new scan, so that scan's first error can show a dialog even if an
     * earlier scan already showed one.
     */
    public static void resetState() {
        sAlreadyShowedErrorDialog = false;
    }

    /**
     * Returns true once a dialog has been requested in the current round, even if no activity was
     * there to show it.
     */
    public static boolean getState() {
        return sAlreadyShowedErrorDialog;
    }

    public static void setTouchConfig(String touchConfig) {
        sTouchConfig = touchConfig;
    }

    /**
     * An unknown code matches no case, so no dialog is shown and the flag is left unchanged.
     */
    public static void setPreviewError(@PreviewError int error) {
        switch (error) {
            case PREVIEW_DIALOG_TIMEOUT_ERROR:
                setPreviewError(error, PREVIEW_DIALOG_TIMEOUT_ERROR_MSG);
                break;
            case PREVIEW_DIALOG_LOAD_ERROR:
                setPreviewError(error, PREVIEW_DIALOG_LOAD_ERROR_MSG);
                break;
            case PREVIEW_SERVER_ERROR:
                setPreviewError(error, PREVIEW_SERVER_ERROR_MSG);
                break;
            case PREVIEW_QRCODE_INFO_ERROR:
                setPreviewError(error, PREVIEW_QRCODE_INFO_ERROR_MSG);
                break;
        }
    }

    /**
     * The caller's message replaces the fixed text, and the error code is not passed on; the
     * dialog only receives type 2.
     */
    public static void setPreviewError(@PreviewError int error, String message) {
        // 2: preview error dialog type
        showDialog(2, message);
    }

    public static void setRegisterError(@RegisterError int error) {
        switch (error) {
            case REGISTER_PUSHTOKEN_ERROR:
                setRegisterError(error, REGISTER_PUSHTOKEN_ERROR_MSG);
                break;
            case REGISTER_SERVER_ERROR:
                setRegisterError(error, REGISTER_SERVER_ERROR_MSG);
                break;
            case REGISTER_QRCODE_EXPIRATION_ERROR:
                setRegisterError(error, REGISTER_QRCODE_EXPIRATION_ERROR_MSG);
                break;
            case REGISTER_QRCODE_INFO_ERROR:
                setRegisterError(error, REGISTER_QRCODE_INFO_ERROR_MSG);
                break;
        }
    }

    /**
     * Same as the preview variant but with dialog type 1; used directly when the text must name a
     * specific missing field.
     */
    public static void setRegisterError(@RegisterError int error, String message) {
        // 1: register error dialog type
        showDialog(1, message);
    }

    /**
     * Takes the foreground activity from BuryService and builds the dialog inside runOnUiThread,
     * so callers on any thread can report. A missing or finishing activity is only logged.
     */
    private static void showDialog(final int type, final String message) {
        if (!sAlreadyShowedErrorDialog) {
            final Activity activity = BuryService.get().getForegroundActivity();
            if (activity == null || activity.isFinishing()) {
                Logger.d(TAG, "can't get foreground activity");
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ScanErrorDialog.Builder(activity)
                                .withType(type)
                                .withErrorMessage(message)
                                .withTouchConfig(sTouchConfig)
                                .show();
                    }
                });
            }
            
            // The flag is set whether or not a dialog was posted. For example, if the first error
            // finds no activity, a second error in the same round is still dropped until
            // resetState.
            sAlreadyShowedErrorDialog = true;
        }
    }

}
