// Stand-in for the GrowingIO monitor SDK (not served): an SDK integrated with the reporter.
package com.growingio.android.sdk.monitor.event;

public class Sdk {
    private final String mName;
    private final String mVersion;

    public Sdk(String name, String version) {
        mName = name;
        mVersion = version;
    }

    @Override
    public String toString() {
        return mName + "-" + mVersion;
    }
}
