// Stand-in for the GrowingIO SaaS tracking SDK (not served): where events are sent, the tracker
// host of the Configuration.
package com.growingio.android.sdk.collection;

public class NetworkConfig {
    private static final NetworkConfig INSTANCE = new NetworkConfig();
    private volatile String mApiEndPoint;

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    void setApiEndPoint(String apiEndPoint) {
        mApiEndPoint = apiEndPoint;
    }

    public String apiEndPoint() {
        return mApiEndPoint;
    }
}
