/*
 * Part of the stand-in for the camera SDK's settings popups (com.pelrofen.camera.ui): for one
 * setting, its values to pick from; for several, one row each that steps to the next value, and a
 * row to restore the defaults.
 */
package com.pelrofen.camera.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.camera.ListPreference;

import java.util.ArrayList;
import java.util.HashMap;

public class ListSettingPopup extends AbstractSettingPopup {
    private final ListPreference[] mPreferences;
    private final IndicatorButton.Listener mListener;
    private final ArrayList<TextView> mRows = new ArrayList<TextView>();
    private final HashMap<String, String> mOverrides = new HashMap<String, String>();

    public ListSettingPopup(Context context, String title, ListPreference[] preferences,
            IndicatorButton.Listener listener, final Runnable restore) {
        super(context, title);
        mPreferences = preferences;
        mListener = listener;
        if (preferences.length == 1) {
            CharSequence[] values = preferences[0].getEntryValues();
            for (int i = 0; i < values.length; i++) mRows.add(addRow("", choose(preferences[0], i)));
        } else {
            for (ListPreference pref : preferences) mRows.add(addRow("", step(pref)));
            if (restore != null) {
                addRow(context.getString(com.pelrofen.sdk.R.string.pref_restore_title), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restore.run();
                    }
                });
            }
        }
        reloadPreference();
    }

    private OnClickListener choose(final ListPreference pref, final int index) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.setValueIndex(index);
                reloadPreference();
                mListener.onSettingChanged();
            }
        };
    }

    private OnClickListener step(final ListPreference pref) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = pref.getEntryValues().length;
                if (n == 0 || mOverrides.get(pref.getKey()) != null) return;
                pref.setValueIndex((pref.findIndexOfValue(pref.getValue()) + 1) % n);
                reloadPreference();
                mListener.onSettingChanged();
            }
        };
    }

    public void override(String key, String value) {
        mOverrides.put(key, value);
        reloadPreference();
    }

    @Override
    public void reloadPreference() {
        if (mPreferences.length == 1) {
            ListPreference pref = mPreferences[0];
            String value = mOverrides.get(pref.getKey()) != null ? mOverrides.get(pref.getKey()) : pref.getValue();
            for (int i = 0; i < mRows.size(); i++) {
                boolean current = pref.getEntryValues()[i].toString().equals(value);
                mRows.get(i).setText((current ? "● " : "○ ") + pref.getEntries()[i]);
                mRows.get(i).setEnabled(mOverrides.get(pref.getKey()) == null);
            }
        } else {
            for (int i = 0; i < mPreferences.length; i++) {
                ListPreference pref = mPreferences[i];
                String forced = mOverrides.get(pref.getKey());
                mRows.get(i).setText(pref.getTitle() + "：" + (forced != null ? forced : pref.getEntry()));
                mRows.get(i).setEnabled(forced == null);
            }
        }
    }
}
