// Stand-in for the Tingyun APM agent (not served): URLConnection wrapper. Returns the connection
// unchanged.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
