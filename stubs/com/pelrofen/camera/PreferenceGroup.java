/*
 * Stand-in for the camera SDK's own PreferenceGroup (com.pelrofen.camera): the settings read from
 * camera_preferences.xml, found by key.
 */
package com.pelrofen.camera;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

public class PreferenceGroup extends CameraPreference {
    private final ArrayList<CameraPreference> mList = new ArrayList<CameraPreference>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChild(CameraPreference child) {
        mList.add(child);
    }

    public void removePreference(CameraPreference child) {
        mList.remove(child);
    }

    public int size() {
        return mList.size();
    }

    public CameraPreference get(int index) {
        return mList.get(index);
    }

    /** The setting with this key, searched through nested groups; null if there is none. */
    public ListPreference findPreference(String key) {
        for (CameraPreference pref : mList) {
            if (pref instanceof ListPreference && key.equals(((ListPreference) pref).getKey())) {
                return (ListPreference) pref;
            }
            if (pref instanceof PreferenceGroup) {
                ListPreference found = ((PreferenceGroup) pref).findPreference(key);
                if (found != null) return found;
            }
        }
        return null;
    }
}
