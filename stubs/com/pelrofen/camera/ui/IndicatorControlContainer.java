/*
 * Stand-in for the camera SDK's own IndicatorControlContainer (com.pelrofen.camera.ui): the bar of
 * settings buttons beside the preview: one button per first-level setting (a switch setting steps
 * through its values, a list setting opens its values), then a "more" button for the second-level
 * and other settings; it hides the zoom control when zoom is not to be shown.
 */
package com.pelrofen.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrofen.camera.CameraPreference;
import com.pelrofen.camera.ListPreference;
import com.pelrofen.camera.PreferenceGroup;
import com.pelrofen.camera.SwitchPreference;
import com.pelrofen.sdk.R;

import java.util.ArrayList;

public class IndicatorControlContainer extends LinearLayout implements IndicatorButton.Listener {
    private final ArrayList<IndicatorButtonInterface> mButtons = new ArrayList<IndicatorButtonInterface>();
    private CameraPreference.OnPreferenceChangedListener mListener;

    public IndicatorControlContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(Context context, PreferenceGroup group, boolean isZoomSupported,
            String[] keys, String[] secondLevelKeys, String[] otherSettingKeys) {
        removeAllViews();
        mButtons.clear();
        View zoom = context instanceof Activity ? ((Activity) context).findViewById(R.id.zoom_control) : null;
        if (zoom != null && !isZoomSupported) zoom.setVisibility(View.GONE);
        if (group == null) return;
        for (ListPreference pref : find(group, keys)) {
            if (pref instanceof SwitchPreference) {
                SwitchIndicatorButton b = new SwitchIndicatorButton(context, (SwitchPreference) pref);
                b.setSettingChangedListener(this);
                add(b, pref.getTitle());
            } else {
                IndicatorButton b = new IndicatorButton(context, R.drawable.ic_settings_holo_light, pref.getTitle(), null, pref);
                b.setSettingChangedListener(this);
                add(b, pref.getTitle());
            }
        }
        ArrayList<ListPreference> more = find(group, secondLevelKeys);
        more.addAll(find(group, otherSettingKeys));
        if (!more.isEmpty()) {
            IndicatorButton b = new IndicatorButton(context, R.drawable.ic_settings_holo_light, group.getTitle(),
                    new Runnable() {
                        @Override
                        public void run() {
                            dismissSettingPopup();
                            if (mListener != null) mListener.onRestorePreferencesClicked();
                        }
                    }, more.toArray(new ListPreference[0]));
            b.setSettingChangedListener(this);
            add(b, group.getTitle());
        }
    }

    private static ArrayList<ListPreference> find(PreferenceGroup group, String[] keys) {
        ArrayList<ListPreference> prefs = new ArrayList<ListPreference>();
        if (keys == null) return prefs;
        for (String key : keys) {
            ListPreference pref = group.findPreference(key);
            if (pref != null) prefs.add(pref);
        }
        return prefs;
    }

    private void add(IndicatorButtonInterface button, String title) {
        button.setContentDescription(title);
        mButtons.add(button);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(CameraPreference.OnPreferenceChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onSettingChanged() {
        if (mListener != null) mListener.onSharedPreferenceChanged();
    }

    public boolean dismissSettingPopup() {
        boolean dismissed = false;
        for (IndicatorButtonInterface b : mButtons) dismissed |= b.dismissPopup();
        return dismissed;
    }

    public void overrideSettings(String... keyvalues) {
        for (IndicatorButtonInterface b : mButtons) b.overrideSettings(keyvalues);
    }

    public void reloadPreferences() {
        for (IndicatorButtonInterface b : mButtons) b.reloadPreference();
    }

    public void setDegree(int degree) {
        for (IndicatorButtonInterface b : mButtons) b.setOrientation(degree);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (IndicatorButtonInterface b : mButtons) b.setEnabled(enabled);
    }
}
