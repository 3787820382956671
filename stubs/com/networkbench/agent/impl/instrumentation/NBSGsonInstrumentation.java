// Stand-in for the Tingyun APM agent (not served): Gson wrappers. Each one makes the real Gson call.
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;
import java.lang.reflect.Type;

public class NBSGsonInstrumentation {
    public static String toJson(Gson gson, Object src, Type typeOfSrc) {
        return gson.toJson(src, typeOfSrc);
    }

    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
