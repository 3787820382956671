// Stand-in for the GrowingIO monitor SDK (not served): the user a report is about.
package com.growingio.android.sdk.monitor.event;

public class User {
    private final String mId;
    private final String mName;

    public User(String id, String name) {
        mId = id;
        mName = name;
    }

    @Override
    public String toString() {
        return mId + "/" + mName;
    }
}
