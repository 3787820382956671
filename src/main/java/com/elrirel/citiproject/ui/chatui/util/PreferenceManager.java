/*
 * Read-only access to three conference switches kept in the app's shared preferences. Each getter
 * reads the stored value on every call, so changes are seen immediately, and a missing key reads
 * as false.
 */
package com.elrirel.citiproject.ui.chatui.util;

import android.content.SharedPreferences;

import com.elrirel.citiproject.MyApplication;

/**
 * 会议设置：服务端录制、合流、外部音频输入（存于 App 设置，默认关闭）
 */
public class PreferenceManager {
    /**
     * These strings are the stored keys; renaming one would make the switch read as its default,
     * false.
     */
    private static final String KEY_RECORD_ON_SERVER = "conference_record_on_server";
    private static final String KEY_MERGE_STREAM = "conference_merge_stream";
    private static final String KEY_EXTERNAL_AUDIO_INPUT = "conference_external_audio_input";
    private static PreferenceManager instance;

    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    /**
     * Looked up each time instead of cached, so it always uses the application's current
     * preferences object.
     */
    private SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences();
    }

    public boolean isRecordOnServer() {
        return preferences().getBoolean(KEY_RECORD_ON_SERVER, false);
    }

    public boolean isMergeStream() {
        return preferences().getBoolean(KEY_MERGE_STREAM, false);
    }

    public boolean isExternalAudioInputResolution() {
        return preferences().getBoolean(KEY_EXTERNAL_AUDIO_INPUT, false);
    }
}
