/*
 * Builds visitor-variable events of type vstr, which carry one JSON object of variables under the
 * var key on top of the shared fields from BaseEvent. The builder defaults to an empty object and
 * ignores null, so the event's variable object is never null.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.saas.event;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorVarEvent extends BaseEvent {
    private static final String TAG = "VisitorVarEvent";

    private static final String EVENT_TYPE = "vstr";
    private static final String KEY_VISITOR_VARIABLE = "var";

    private final JSONObject mVisitorVariable;

    private VisitorVarEvent(EventBuilder eventBuilder) {
        super(eventBuilder);
        mVisitorVariable = eventBuilder.mVisitorVariable;
    }

    public JSONObject getVisitorVariable() {
        return mVisitorVariable;
    }

    /**
     * Unlike TrackEvent, this always writes var, even when the object has no keys, because the
     * builder never leaves it null.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put(KEY_VISITOR_VARIABLE, mVisitorVariable);
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        return jsonObject;
    }

    public static final class EventBuilder extends BaseEventBuilder<VisitorVarEvent> {
        private JSONObject mVisitorVariable = new JSONObject();

        public EventBuilder setVisitorVariable(JSONObject variable) {
            if (variable == null) {
                return this;
            }
            mVisitorVariable = variable;
            return this;
        }

        @Override
        protected String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public VisitorVarEvent build() {
            return new VisitorVarEvent(this);
        }
    }
}
