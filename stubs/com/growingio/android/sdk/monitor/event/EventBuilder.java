// Stand-in for the GrowingIO monitor SDK (not served): a report to send: message, tags, level.
package com.growingio.android.sdk.monitor.event;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventBuilder {
    private String mMessage;
    private final Map<String, String> mTags = new LinkedHashMap<>();
    private Event.Level mLevel = Event.Level.ERROR;

    public EventBuilder withMessage(String message) {
        mMessage = message;
        return this;
    }

    public EventBuilder withTag(String key, String value) {
        mTags.put(key, value);
        return this;
    }

    public EventBuilder withLevel(Event.Level level) {
        mLevel = level;
        return this;
    }

    @Override
    public String toString() {
        return "[" + mLevel + "] " + mMessage + " " + mTags;
    }
}
