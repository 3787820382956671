// Stand-in for the GrowingIO SaaS tracking SDK (not served): a custom event (name, optional number
// and variables) as track() records it.
package com.growingio.android.sdk.collection;

import com.growingio.android.sdk.models.VPAEvent;

import org.json.JSONObject;

public class CustomEvent extends VPAEvent {
    private final String name;
    private final Number number;
    private final JSONObject variable;

    CustomEvent(String name, Number number, JSONObject variable) {
        this.name = name;
        this.number = number;
        this.variable = variable;
    }

    public String getName() {
        return name;
    }
}
