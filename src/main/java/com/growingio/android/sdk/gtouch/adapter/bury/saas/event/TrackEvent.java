/*
 * Builds custom events of type cstm. EventBuilder gathers the page, time on page, name, numeric
 * value and variables on top of the shared fields from BaseEventBuilder. build() copies them into
 * an immutable TrackEvent, and toJsonObject() adds them to the base JSON. Optional values are
 * written only when present, while time on page is always written.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.saas.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackEvent extends BaseEvent {
    private static final String EVENT_TYPE = "cstm";        // 事件类型为自定义事件

    private static final String KEY_PAGE = "p";                 // 当前所处页面
    private static final String KEY_PAGE_VIEW_TIME = "ptm";     // 当前页面已停留时间
    private static final String KEY_EVENT_NAME = "n";           // 自定义事件名
    private static final String KEY_EVENT_NUMBER = "num";       // 事件数值
    private static final String KEY_EVENT_VARIABLE = "var";     // 事件变量

    private final String mPage;                                 // 当前所处页面
    private final long mPageViewTime;                           // 当前页面已停留时间
    private final String mEventName;                            // 自定义事件名
    private final Number mEventNumber;                          // 事件数值
    private final JSONObject mEventVariable;                    // 事件变量

    /**
     * Reached only through EventBuilder.build(). The variable object is kept by reference, so
     * changes made to it after build() still appear in the event and its JSON.
     */
    private TrackEvent(EventBuilder eventBuilder) {
        super(eventBuilder);
        mPage = eventBuilder.mPage;
        mPageViewTime = eventBuilder.mPageViewTime;
        mEventName = eventBuilder.mEventName;
        mEventNumber = eventBuilder.mEventNumber;
        mEventVariable = eventBuilder.mEventVariable;
    }

    public String getEventName() {
        return mEventName;
    }

    public Number getEventNumber() {
        return mEventNumber;
    }

    public JSONObject getEventVariable() {
        return mEventVariable;
    }

    /**
     * Starts from the base object and adds the custom-event keys. The page is skipped when null or
     * empty, the number when null, and the variables when null or holding no keys. For example, a
     * builder with only setEventName("buy") produces n and ptm = 0, with no p, num or var. If a
     * put throws, the stack trace is printed and the partly filled object is still returned.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            if (!TextUtils.isEmpty(mPage)) {
                jsonObject.put(KEY_PAGE, mPage);
            }
            jsonObject.put(KEY_PAGE_VIEW_TIME, mPageViewTime);

            // There is no guard here: with org.json, putting a null value removes the key, so an
            // event without a name has no n entry.
            jsonObject.put(KEY_EVENT_NAME, mEventName);
            if (mEventNumber != null) {
                jsonObject.put(KEY_EVENT_NUMBER, mEventNumber);
            }
            if (mEventVariable != null && mEventVariable.length() > 0) {
                jsonObject.put(KEY_EVENT_VARIABLE, mEventVariable);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public static final class EventBuilder extends BaseEventBuilder<TrackEvent> {
        private String mPage;                                   // 当前所处页面
        /**
         * Defaults to 0, and toJsonObject() writes it even when it was never set.
         */
        private long mPageViewTime = 0;                         // 当前页面已停留时间
        private String mEventName;                              // 自定义事件名
        private Number mEventNumber;                            // 事件数值
        private JSONObject mEventVariable;                      // 事件变量

        public EventBuilder setPage(String page) {
            mPage = page;
            return this;
        }

        public EventBuilder setPageViewTime(long pageViewTime) {
            mPageViewTime = pageViewTime;
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            mEventName = eventName;
            return this;
        }

        public EventBuilder setEventNumber(Number eventNumber) {
            mEventNumber = eventNumber;
            return this;
        }

        public EventBuilder setEventVariable(JSONObject eventVariable) {
            mEventVariable = eventVariable;
            return this;
        }

        /**
         * Returns a static constant, because BaseEventBuilder calls this from its constructor
         * before this builder's own fields exist.
         */
        @Override
        protected String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public TrackEvent build() {
            return new TrackEvent(this);
        }
    }
}
