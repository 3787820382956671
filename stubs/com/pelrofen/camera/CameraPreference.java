/*
 * Stand-in for the camera SDK's own CameraPreference (com.pelrofen.camera): one camera setting read
 * from camera_preferences.xml (title from styleable CameraPreference), kept in ComboPreferences.
 */
package com.pelrofen.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.pelrofen.sdk.R;

public abstract class CameraPreference {
    private final Context mContext;
    private final String mTitle;

    /** What the camera screen does when the user changes its settings. */
    public interface OnPreferenceChangedListener {
        void onSharedPreferenceChanged();

        void onRestorePreferencesClicked();

        void onOverriddenPreferencesClicked();
    }

    public CameraPreference(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CameraPreference, 0, 0);
        mTitle = a.getString(R.styleable.CameraPreference_title1);
        a.recycle();
    }

    public String getTitle() {
        return mTitle;
    }

    public Context getContext() {
        return mContext;
    }

    public SharedPreferences getSharedPreferences() {
        return ComboPreferences.get(mContext);
    }
}
