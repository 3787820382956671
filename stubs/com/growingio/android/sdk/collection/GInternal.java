// Stand-in for the GrowingIO SaaS tracking SDK (not served): versions of the add-on SDKs that run
// with the tracker (GrowingTouch registers itself as "tv").
package com.growingio.android.sdk.collection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GInternal {
    private static final GInternal INSTANCE = new GInternal();
    private final Map<String, String> mFeaturesVersion = new ConcurrentHashMap<>();

    public static GInternal getInstance() {
        return INSTANCE;
    }

    public GInternal addFeaturesVersion(String feature, String version) {
        mFeaturesVersion.put(feature, version);
        return this;
    }
}
