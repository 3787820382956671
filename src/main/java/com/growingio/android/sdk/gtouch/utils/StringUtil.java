/*
 * Objects kept as text in preferences: Java serialisation in Base64.
 */
package com.growingio.android.sdk.gtouch.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.growingio.android.sdk.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class StringUtil {
    private static final String TAG = "StringUtil";

    /**
     * The object as Base64 text, or "" when it cannot be serialised.
     */
    public static String objectSerialize(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return "";
        }
    }

    /**
     * The object the text holds, or null for empty or unreadable text.
     */
    public static Object objectDeserialization(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }
}
