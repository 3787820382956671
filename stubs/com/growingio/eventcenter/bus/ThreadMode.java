// Stand-in for GrowingIO's event center (not served): on which thread a subscriber hears an event.
package com.growingio.eventcenter.bus;

public enum ThreadMode {
    POSTING, MAIN
}
