// Stand-in for the GrowingIO SaaS tracking SDK (not served): a login-user ("people") variables
// event; its JSON holds the variables under "var". The app sets no people variables, so none is
// posted here.
package com.growingio.android.sdk.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleEvent extends VPAEvent {
    private final JSONObject mVariable;

    public PeopleEvent(JSONObject variable) {
        mVariable = variable;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("var", mVariable);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
