/*
 * Stand-in for the camera SDK's own ListPreference (com.pelrofen.camera): a setting with a list of
 * values (styleable ListPreference: key, defaultValue, entries, entryValues).
 */
package com.pelrofen.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.pelrofen.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ListPreference extends CameraPreference {
    private final String mKey;
    private String mDefaultValue;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPreference, 0, 0);
        mKey = a.getString(R.styleable.ListPreference_key);
        mDefaultValue = a.getString(R.styleable.ListPreference_defaultValue);
        mEntries = orEmpty(a.getTextArray(R.styleable.ListPreference_entries));
        mEntryValues = orEmpty(a.getTextArray(R.styleable.ListPreference_entryValues));
        a.recycle();
    }

    private static CharSequence[] orEmpty(CharSequence[] values) {
        return values != null ? values : new CharSequence[0];
    }

    public String getKey() {
        return mKey;
    }

    public CharSequence[] getEntries() {
        return mEntries;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = orEmpty(entries);
    }

    public void setEntryValues(CharSequence[] values) {
        mEntryValues = orEmpty(values);
    }

    public void setDefaultValue(String value) {
        mDefaultValue = value;
    }

    /** The stored value; the default when none is stored or the stored one is not offered. */
    public String getValue() {
        String value = getSharedPreferences().getString(mKey, null);
        if (value != null && findIndexOfValue(value) >= 0) return value;
        if (mDefaultValue != null && findIndexOfValue(mDefaultValue) >= 0) return mDefaultValue;
        return mEntryValues.length > 0 ? mEntryValues[0].toString() : mDefaultValue;
    }

    public void setValue(String value) {
        getSharedPreferences().edit().putString(mKey, value).commit();
    }

    public void setValueIndex(int index) {
        setValue(mEntryValues[index].toString());
    }

    public int findIndexOfValue(String value) {
        for (int i = 0; i < mEntryValues.length; i++) {
            if (mEntryValues[i].toString().equals(value)) return i;
        }
        return -1;
    }

    public String getEntry() {
        int i = findIndexOfValue(getValue());
        return i >= 0 ? mEntries[i].toString() : null;
    }

    /** Keeps only the values the camera supports (all of them when {@code supported} is null). */
    public void filterUnsupported(List<String> supported) {
        if (supported == null) return;
        List<Integer> kept = new ArrayList<Integer>();
        for (int i = 0; i < mEntryValues.length; i++) {
            if (supported.indexOf(mEntryValues[i].toString()) >= 0) kept.add(i);
        }
        CharSequence[] entries = new CharSequence[kept.size()], values = new CharSequence[kept.size()];
        for (int k = 0; k < kept.size(); k++) {
            entries[k] = mEntries[kept.get(k)];
            values[k] = mEntryValues[kept.get(k)];
        }
        mEntries = entries;
        mEntryValues = values;
        onFiltered(kept);
    }

    /** For subclasses with lists parallel to the values: the indexes that stayed. */
    protected void onFiltered(List<Integer> kept) {
    }
}
