/*
 * Full-screen error dialog for a failed scan, either push device registration or popup preview,
 * that lets the user read, copy and upload diagnostic logs. Builder hands type, message and config
 * text to private setters before the dialog is shown, because onCreate reads them when building
 * the view; setting them later would not change what is displayed. The error-info button swaps the
 * message panel for a log panel, records the config as a breadcrumb and lists every monitor
 * breadcrumb; the upload button sends the message as a debug event. Both actions need
 * MonitorManager to be enabled and otherwise show a hint toast.
 */
package com.growingio.android.sdk.common.scan;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.common.R;
import com.growingio.android.sdk.common.monitor.MonitorManager;
import com.growingio.android.sdk.monitor.event.Breadcrumb;
import com.growingio.android.sdk.monitor.event.BreadcrumbBuilder;
import com.growingio.android.sdk.monitor.event.Event;
import com.growingio.android.sdk.monitor.event.EventBuilder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.List;

public class ScanErrorDialog extends Dialog {
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_PREVIEW = 2;
    /**
     * Matches neither branch of the switch in initView, so the layout's own title and image stay
     * in place.
     */
    public static final int TYPE_UNKNOW = -1;
    private final String REGISTER_TITLE = "推送注册机注册失败";
    private final String PREVIEW_TITLE = "弹窗预览出错";

    private Context mContext;
    private LinearLayout mLLDialogErrorMsg;
    private LinearLayout mLLDialogErrorLog;

    private int mType = TYPE_UNKNOW;
    /**
     * Builder.create always overwrites these defaults, with null when the matching with call was
     * skipped, so they only hold for dialogs built with a constructor directly.
     */
    private String mErrorMessage = "未添加异常信息";
    private String mTouchConfig = "";

    private void setType(int type) {
        mType = type;
    }

    private void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    private void setTouchConfig(String touchConfig) {
        mTouchConfig = touchConfig;
    }

    public ScanErrorDialog(@NonNull Context context) {
        super(context, R.style.GTouch_Dialog_Transparent);
        mContext = context;
    }

    public ScanErrorDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.GTouch_Dialog_Transparent);
        mContext = context;
    }

    /**
     * Unlike the other two constructors, this one passes no transparent style, so the dialog uses
     * the default theme.
     */
    public ScanErrorDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView builds the content before fullScreen changes the window attributes and padding.
        initView();
        fullScreen();
    }

    private void initView() {
        setContentView(R.layout.dialog_register_error);
        mLLDialogErrorMsg = findViewById(R.id.gtouch_ll_dialog_error_msg);
        mLLDialogErrorLog = findViewById(R.id.gtouch_ll_dialog_error_log);
        final TextView tvDialogLog = findViewById(R.id.gtouch_tv_dialog_error_log);
        findViewById(R.id.gtouch_btn_dialog_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click handler pairs this enter call with the exit call at its end.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Copies whatever the log text view holds now, which only the error-info button
                // fills.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", tvDialogLog.getText());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(mContext, "日志已复制", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.gtouch_btn_dialog_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (MonitorManager.isEnabled()) {
                    // Only TYPE_PREVIEW maps to "PreviewPopupWindow"; any other value, including
                    // TYPE_UNKNOW or the Builder's default 0, is tagged "RegisterPushDevice".
                    MonitorManager.sendEvent(new EventBuilder().withMessage(mErrorMessage)
                            .withTag("QrCode", mType == TYPE_PREVIEW ? "PreviewPopupWindow" : "RegisterPushDevice")
                            .withLevel(Event.Level.DEBUG));
                    Toast.makeText(mContext, "日志已上报", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "请在初始化时开启日志上报功能，setUploadExceptionEnable(true) 且非BuildConfig.DEBUG模式", Toast.LENGTH_LONG).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.gtouch_iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.gtouch_btn_dialog_error_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                mLLDialogErrorMsg.setVisibility(View.GONE);
                mLLDialogErrorLog.setVisibility(View.VISIBLE);
                // Cleared first so repeated presses don't stack the list; each press still records
                // one more config breadcrumb, so the list grows by one per press.
                tvDialogLog.setText("");
                if (MonitorManager.isEnabled()) {
                    MonitorManager.recordBreadcrumb(new BreadcrumbBuilder()
                            .setTimestamp(new Date()).setMessage(mTouchConfig)
                            .setCategory("GTouchConfig").setLevel(Breadcrumb.Level.INFO).build());
                    List<Breadcrumb> breadcrumbs = MonitorManager.getBreadcrumbs();
                    // Each breadcrumb becomes one line of the form
                    // timestamp:category:level:message.
                    for (Breadcrumb breadcrumb : breadcrumbs) {
                        tvDialogLog.append(breadcrumb.getTimestamp() + ":" + breadcrumb.getCategory() + ":"
                                + breadcrumb.getLevel() + ":" + breadcrumb.getMessage() + "\n");
                    }
                } else {
                    tvDialogLog.append("请在初始化时开启日志上报功能，setUploadExceptionEnable(true) 且非BuildConfig.DEBUG");
                    Toast.makeText(mContext, "请在初始化时开启日志上报功能，setUploadExceptionEnable(true) 且非BuildConfig.DEBUG模式", Toast.LENGTH_LONG).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView tvDialogTitle = findViewById(R.id.gtouch_tv_dialog_title);
        ImageView ivDialogErrorImg = findViewById(R.id.gtouch_iv_dialog_error_img);
        // Types other than the two constants leave the title and image set by the layout.
        switch (mType) {
            case TYPE_REGISTER:
                tvDialogTitle.setText(REGISTER_TITLE);
                ivDialogErrorImg.setImageResource(R.drawable.gtouch_register_error);
                break;
            case TYPE_PREVIEW:
                tvDialogTitle.setText(PREVIEW_TITLE);
                ivDialogErrorImg.setImageResource(R.drawable.gtouch_preview_error);
                break;
        }
        TextView tvDialogErrorMessage = findViewById(R.id.gtouch_tv_dialog_error_message);
        // A null message from a Builder that got no withErrorMessage call shows as empty text.
        tvDialogErrorMessage.setText(mErrorMessage);
    }

    private void fullScreen() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Matching the parent in both directions, with zero decor padding and top gravity, makes
        // the dialog cover the screen while the 0.3 dim still shows the activity faintly behind
        // it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.3f;
        dialogWindow.setAttributes(lp);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.TOP);
    }

    /**
     * Source-only marker for withType; it lists no allowed values, so it does not limit the int to
     * the TYPE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanType {
    }

    /**
     * Fields start at 0 and null, not the dialog's defaults, and create passes all three through,
     * so a Builder without withType yields type 0, not TYPE_UNKNOW.
     */
    public static class Builder {
        private int mType;
        private String mErrorMessage;
        private String mTouchConfig;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder withType(@ScanType int type) {
            mType = type;
            return this;
        }

        public Builder withErrorMessage(String errorMessage) {
            mErrorMessage = errorMessage;
            return this;
        }

        public Builder withTouchConfig(String touchConfig) {
            mTouchConfig = touchConfig;
            return this;
        }

        public ScanErrorDialog create() {
            ScanErrorDialog scanErrorDialog = new ScanErrorDialog(mContext);
            scanErrorDialog.setType(mType);
            scanErrorDialog.setErrorMessage(mErrorMessage);
            scanErrorDialog.setTouchConfig(mTouchConfig);
            return scanErrorDialog;
        }

        /**
         * Each call creates and shows a new dialog, so calling it twice stacks two dialogs.
         */
        public ScanErrorDialog show() {
            ScanErrorDialog scanErrorDialog = create();
            scanErrorDialog.show();
            return scanErrorDialog;
        }

    }
}
