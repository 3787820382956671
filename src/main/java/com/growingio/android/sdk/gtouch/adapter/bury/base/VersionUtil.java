/*
 * Version strings: the part of a text that matches a pattern, and the order of two dotted
 * versions.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionUtil {

    /**
     * The first part of input that matches regex, or null when none does.
     */
    public static String getMatcher(String regex, String input) {
        if (input == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(regex).matcher(input);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * Negative, zero or positive as v1 is lower than, equal to or higher than v2, part by part
     * ("2.10.0" is higher than "2.9.4"; a missing part counts as 0).
     */
    public static int compareVersion(String v1, String v2) {
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int p1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int p2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
            if (p1 != p2) {
                return p1 < p2 ? -1 : 1;
            }
        }
        return 0;
    }
}
