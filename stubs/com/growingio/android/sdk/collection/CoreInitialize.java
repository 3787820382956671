// Stand-in for the GrowingIO SaaS tracking SDK (not served): the SDK's started parts. All null
// until GrowingIO.startWithConfiguration.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class CoreInitialize {
    private static volatile GConfig sConfig;
    private static volatile CoreAppState sCoreAppState;
    private static volatile DeviceUUIDFactory sDeviceUUIDFactory;

    static void start(Application application, Configuration configuration) {
        sDeviceUUIDFactory = new DeviceUUIDFactory(application);
        sCoreAppState = new CoreAppState(application, configuration.projectId);
        GConfig.sGrowingScheme = configuration.urlScheme;
        NetworkConfig.getInstance().setApiEndPoint(configuration.trackerHost);
        SessionManager.newSession();
        sConfig = new GConfig();
    }

    public static GConfig config() {
        return sConfig;
    }

    public static CoreAppState coreAppState() {
        return sCoreAppState;
    }

    public static DeviceUUIDFactory deviceUUIDFactory() {
        return sDeviceUUIDFactory;
    }
}
