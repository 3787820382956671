/*
 * A progress dialog that shows one padded line of text. setContentText fills a template with the
 * total and current counts.
 */
package com.elrirel.citiproject.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 上传进度对话框
 */
public class SweetAlertDialog extends Dialog {
    private final TextView contentView;

    public SweetAlertDialog(Context context) {
        super(context);
        contentView = new TextView(context);
        contentView.setPadding(48, 48, 48, 48);
        setContentView(contentView);
        // The back button and outside taps cannot close it, so code must dismiss it.
        setCancelable(false);
    }

    /** text holds "+" where the total goes and "-" where the current count goes. */
    public void setContentText(String text, String total, String current) {
        // For example, the text "uploaded -/+" with total "5" and current "2" gives "uploaded
        // 2/5". Every "+" and "-" is replaced, and a null total or current throws.
        contentView.setText(text.replace("+", total).replace("-", current));
    }

}
