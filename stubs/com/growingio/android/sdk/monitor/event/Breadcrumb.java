// Stand-in for the GrowingIO monitor SDK (not served): one step recorded before a report (a log
// line, a config).
package com.growingio.android.sdk.monitor.event;

import java.util.Date;

public class Breadcrumb {
    public enum Level {
        DEBUG, INFO, WARNING, ERROR
    }

    private final Date mTimestamp;
    private final Level mLevel;
    private final String mMessage;
    private final String mCategory;

    Breadcrumb(Date timestamp, Level level, String message, String category) {
        mTimestamp = timestamp;
        mLevel = level;
        mMessage = message;
        mCategory = category;
    }

    public Date getTimestamp() {
        return mTimestamp;
    }

    public Level getLevel() {
        return mLevel;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getCategory() {
        return mCategory;
    }
}
