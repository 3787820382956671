// Stand-in for the GrowingIO monitor SDK (not served): report levels.
package com.growingio.android.sdk.monitor.event;

public class Event {
    public enum Level {
        DEBUG, INFO, WARNING, ERROR, FATAL
    }
}
