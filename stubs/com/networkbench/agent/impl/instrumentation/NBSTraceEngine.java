// Stand-in for the Tingyun APM agent (not served): method/page tracing. Pure tracing, every call
// does nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
