// Stand-in for the GrowingIO monitor SDK (not served): builds a Breadcrumb (time now unless set).
package com.growingio.android.sdk.monitor.event;

import java.util.Date;

public class BreadcrumbBuilder {
    private Date mTimestamp;
    private Breadcrumb.Level mLevel = Breadcrumb.Level.INFO;
    private String mMessage;
    private String mCategory;

    public BreadcrumbBuilder setTimestamp(Date timestamp) {
        mTimestamp = timestamp;
        return this;
    }

    public BreadcrumbBuilder setLevel(Breadcrumb.Level level) {
        mLevel = level;
        return this;
    }

    public BreadcrumbBuilder setMessage(String message) {
        mMessage = message;
        return this;
    }

    public BreadcrumbBuilder setCategory(String category) {
        mCategory = category;
        return this;
    }

    public Breadcrumb build() {
        return new Breadcrumb(mTimestamp == null ? new Date() : mTimestamp, mLevel, mMessage, mCategory);
    }
}
