/*
 * Holds one A/B test assignment parsed from a JSON object: a dimension, a symbol and whether the
 * control group applies. Only fromJson sets these fields. It returns null instead of a partly
 * filled object when the input is null, when a key is missing or has the wrong type, or when
 * dimension or symbol is empty.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AbTest {

    private static final String TAG = "AbTest";

    private String dimension;
    private String symbol;
    private boolean ctrlGroup;

    public String getDimension() {
        return dimension;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isCtrlGroup() {
        return ctrlGroup;
    }

    /**
     * Any JSONException from a getter is logged and turned into null, so callers need only a null
     * check. ctrlGroup has no default, so an absent ctrlGroup key rejects the whole object.
     */
    public static AbTest fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            AbTest abTest = new AbTest();
            abTest.dimension = jsonObject.getString("dimension");
            if (TextUtils.isEmpty(abTest.dimension)) {
                return null;
            }
            abTest.symbol = jsonObject.getString("symbol");
            if (TextUtils.isEmpty(abTest.symbol)) {
                return null;
            }
            abTest.ctrlGroup = jsonObject.getBoolean("ctrlGroup");
            return abTest;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "AbTest{" +
                "dimension='" + dimension + '\'' +
                ", symbol='" + symbol + '\'' +
                ", ctrlGroup=" + ctrlGroup +
                '}';
    }
}
