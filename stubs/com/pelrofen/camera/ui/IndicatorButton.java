/*
 * Stand-in for the camera SDK's own IndicatorButton (com.pelrofen.camera.ui): a settings button
 * that opens a popup with one setting's values, or (the "more" button) with several settings.
 */
package com.pelrofen.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrofen.camera.IconListPreference;
import com.pelrofen.camera.ListPreference;

public class IndicatorButton extends IndicatorButtonInterface
        implements View.OnClickListener, PopupManager.OnOtherPopupShowedListener {
    /** Called after the user changed a setting. */
    public interface Listener {
        void onSettingChanged();
    }

    private final ListPreference[] mPreferences;
    private final String mTitle;
    private final int mIcon;
    private final Runnable mRestore;
    private Listener mListener;
    private ListSettingPopup mPopup;
    private boolean mForced;

    public IndicatorButton(Context context, int icon, String title, Runnable restore, ListPreference... preferences) {
        super(context);
        mPreferences = preferences;
        mTitle = title;
        mIcon = icon;
        mRestore = restore;
        setContentDescription(title);
        setClickable(true);
        setOnClickListener(this);
        PopupManager.getInstance(context).setOnOtherPopupShowedListener(this);
        reloadPreference();
    }

    public void setSettingChangedListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mForced) return;
        if (!dismissPopup()) showPopup();
    }

    private void showPopup() {
        if (mPopup == null) initializePopup();
        ViewGroup root = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        root.addView(mPopup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        PopupManager.getInstance(getContext()).notifyShowPopup(this);
    }

    @Override
    protected void initializePopup() {
        mPopup = new ListSettingPopup(getContext(), mTitle, mPreferences, new Listener() {
            @Override
            public void onSettingChanged() {
                reloadPreference();
                if (mPreferences.length == 1) dismissPopup();
                if (mListener != null) mListener.onSettingChanged();
            }
        }, mRestore);
    }

    @Override
    public boolean dismissPopup() {
        if (mPopup == null || mPopup.getParent() == null) return false;
        ((ViewGroup) mPopup.getParent()).removeView(mPopup);
        return true;
    }

    @Override
    public void onOtherPopupShowed() {
        dismissPopup();
    }

    @Override
    public void overrideSettings(String... keyvalues) {
        mForced = false;
        for (int i = 0; i + 1 < keyvalues.length; i += 2) {
            for (ListPreference pref : mPreferences) {
                if (!pref.getKey().equals(keyvalues[i])) continue;
                if (mPopup != null) mPopup.override(keyvalues[i], keyvalues[i + 1]);
                if (mPreferences.length == 1 && keyvalues[i + 1] != null) mForced = true;
            }
        }
        setEnabled(!mForced);
        if (mForced) dismissPopup();
    }

    @Override
    public void reloadPreference() {
        int icon = mIcon;
        if (mPreferences.length == 1 && mPreferences[0] instanceof IconListPreference) {
            IconListPreference pref = (IconListPreference) mPreferences[0];
            int[] icons = pref.getIconIds();
            int index = pref.findIndexOfValue(pref.getValue());
            icon = index >= 0 && index < icons.length ? icons[index] : (pref.getSingleIcon() != 0 ? pref.getSingleIcon() : icon);
        }
        setImageResource(icon);
        if (mPopup != null) mPopup.reloadPreference();
    }

    @Override
    public AbstractSettingPopup getPopupWindow() {
        return mPopup;
    }
}
