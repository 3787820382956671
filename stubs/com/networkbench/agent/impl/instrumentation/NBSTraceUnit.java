// Stand-in for the Tingyun APM agent (not served): type of the woven `_nbs_trace` fields. Holds no
// data.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
