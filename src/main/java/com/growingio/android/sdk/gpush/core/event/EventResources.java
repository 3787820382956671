/*
 * Names resource placements and in-app message events, and defines the JSON keys used for their
 * variables. ResourcesEventVariableBuilder fills one JSONObject through chained with-calls, and
 * build hands back that same object rather than a copy. The two annotations have source retention
 * and serve only as compile-time markers.
 */
package com.growingio.android.sdk.gpush.core.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class EventResources {
    public static final String SPLASH = "splash";
    public static final String BANNER = "banner";
    public static final String POPUP = "popup";

    public static final String IN_APP_MESSAGE_IMP = "in_app_message_imp";
    public static final String IN_APP_MESSAGE_CLOSE = "in_app_message_close";
    public static final String IN_APP_MESSAGE_CMP_CLICK = "in_app_message_cmp_click";

    /**
     * Package-private, so code outside this package sets these keys only through the builder.
     */
    static final String IN_APP_MESSAGE_NAME = "in_app_message_name";
    static final String GIO_MESSAGE_TYPE = "gio_message_type";
    static final String GIO_MESSAGE_ID= "gio_message_id";
    static final String GIO_MESSAGE_INDEX = "gio_message_index";
    static final String GIO_CAMPAIGN_KEY = "gio_campaign_key";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourcesEventVariableType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourcesEvent {}

    public final static class ResourcesEventVariableBuilder {
        /**
         * One JSONObject per builder: calling build twice returns the same instance, and
         * with-calls made after build still change the object already returned.
         */
        JSONObject eventVariable = new JSONObject();

        private ResourcesEventVariableBuilder() {
        }

        /**
         * Static factory and the only way to get a builder, since the constructor is private.
         */
        public static ResourcesEventVariableBuilder anResourcesEventVariable() {
            return new ResourcesEventVariableBuilder();
        }

        /**
         * Calling a with-method again for the same key replaces the earlier value.
         */
        public ResourcesEventVariableBuilder withType(String type) {
            put(GIO_MESSAGE_TYPE, type);
            return this;
        }

        public ResourcesEventVariableBuilder withName(String name) {
            put(IN_APP_MESSAGE_NAME, name);
            return this;
        }

        public ResourcesEventVariableBuilder withId(int id) {
            put(GIO_MESSAGE_ID, id);
            return this;
        }

        public ResourcesEventVariableBuilder withIndex(int index) {
            put(GIO_MESSAGE_INDEX, index);
            return this;
        }

        public ResourcesEventVariableBuilder withKey(String key) {
            put(GIO_CAMPAIGN_KEY, key);
            return this;
        }

        public JSONObject build() {
            return eventVariable;
        }

        /**
         * The JSONException is printed and swallowed, so a failed put leaves that key absent while
         * the chain continues.
         */
        private void put(String var, int value) {
            try {
                eventVariable.put(var, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A null string value makes JSONObject.put remove the key instead of storing it.
         */
        private void put(String var, String value) {
            try {
                eventVariable.put(var, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }
}
