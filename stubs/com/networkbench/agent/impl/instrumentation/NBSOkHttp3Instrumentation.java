// Stand-in for the Tingyun APM agent (not served): OkHttp 3 wrapper. Builds the client from the
// given builder, as the real call does.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
