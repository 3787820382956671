/*
 * Stand-in for the camera SDK's own AbstractSettingPopup (com.pelrofen.camera.ui): a settings
 * popup, a titled list shown over the preview.
 */
package com.pelrofen.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbstractSettingPopup extends LinearLayout {
    public AbstractSettingPopup(Context context, String title) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xE0263238);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView t = new TextView(context);
        t.setText(title);
        t.setTextColor(0xFF80DEEA);
        t.setTextSize(18);
        addView(t);
    }

    /** A row of the list. */
    protected TextView addRow(CharSequence text, OnClickListener onClick) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(Color.WHITE);
        row.setTextSize(16);
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(onClick);
        addView(row);
        return row;
    }

    public abstract void reloadPreference();
}
