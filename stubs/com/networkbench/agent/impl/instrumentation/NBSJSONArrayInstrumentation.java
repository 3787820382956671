// Stand-in for the Tingyun APM agent (not served): JSONArray wrapper. Makes the real call it wraps.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {
    public static String toString(JSONArray jsonArray) {
        return jsonArray.toString();
    }
}
