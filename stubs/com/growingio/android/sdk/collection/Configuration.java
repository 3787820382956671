// Stand-in for the GrowingIO SaaS tracking SDK (not served): the start settings. Project id, the
// app's growing URL scheme and the host the tracker's events go to.
package com.growingio.android.sdk.collection;

public class Configuration {
    String projectId;
    String urlScheme;
    String trackerHost;

    public Configuration setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public Configuration setURLScheme(String urlScheme) {
        this.urlScheme = urlScheme;
        return this;
    }

    public Configuration setTrackerHost(String trackerHost) {
        this.trackerHost = trackerHost;
        return this;
    }
}
