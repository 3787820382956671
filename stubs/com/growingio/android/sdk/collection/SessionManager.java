// Stand-in for the GrowingIO SaaS tracking SDK (not served): the visit (session) id, new at each
// start.
package com.growingio.android.sdk.collection;

import java.util.UUID;

public class SessionManager {
    private static volatile String sSessionId;

    static void newSession() {
        sSessionId = UUID.randomUUID().toString();
    }

    public static String getSessionId() {
        return sSessionId;
    }
}
