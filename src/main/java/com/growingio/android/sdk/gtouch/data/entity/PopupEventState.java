/*
 * What happened to one popup for the current user: how often and when it was last shown, and
 * whether it was clicked.
 */
package com.growingio.android.sdk.gtouch.data.entity;

public class PopupEventState {
    private final int mId;
    private final int mShowCount;
    private final long mShowTimestamp;
    private final boolean mClicked;

    public PopupEventState(int id, int showCount, long showTimestamp, boolean clicked) {
        mId = id;
        mShowCount = showCount;
        mShowTimestamp = showTimestamp;
        mClicked = clicked;
    }

    public int getId() {
        return mId;
    }

    public int getShowCount() {
        return mShowCount;
    }

    public long getShowTimestamp() {
        return mShowTimestamp;
    }

    public boolean isClicked() {
        return mClicked;
    }
}
