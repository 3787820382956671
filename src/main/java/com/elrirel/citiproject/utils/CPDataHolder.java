/*
 * Keeps one process-wide map of string values by key. A later save with the same key replaces the
 * earlier value, and get returns null for a key never saved.
 */
package com.elrirel.citiproject.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 在页面之间传递较大的数据（如活体检测结果）
 */
public class CPDataHolder {
    private static final CPDataHolder INSTANCE = new CPDataHolder();
    private final Map<String, String> data = new HashMap<>();

    public static CPDataHolder getInstance() {
        return INSTANCE;
    }

    public void save(String key, String value) {
        data.put(key, value);
    }

    public String get(String key) {
        return data.get(key);
    }
}
