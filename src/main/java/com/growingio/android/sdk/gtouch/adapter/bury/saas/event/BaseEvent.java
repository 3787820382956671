/*
 * Defines the common part of the analytics events sent by this adapter. A builder captures the
 * timestamp and the device, session, app and user identifiers when it is created. A subclass
 * builder adds its own fields and calls build(), which yields an immutable event. The event then
 * turns itself into a JSON object with short keys. Subclasses extend toJsonObject() by calling
 * this version first and adding their own keys to the returned object.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.saas.event;

import android.text.TextUtils;

import com.growingio.android.sdk.collection.CoreInitialize;
import com.growingio.android.sdk.collection.SessionManager;
import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {
    private static final String TAG = "BaseEvent";

    private static final String KEY_TIMESTAMP = "tm";           // 时间戳
    private static final String KEY_EVENT_TYPE = "t";           // 事件类型
    private static final String KEY_DEVICE_ID = "u";            // 设备 ID
    private static final String KEY_SESSION_ID = "s";           // 会话 ID
    private static final String KEY_DOMAIN = "d";               // 应用 ID
    private static final String KEY_USER_ID = "cs1";            // 用户 User ID

    private final long mTimestamp;                              // 时间戳
    private final String mEventType;                            // trackEvent类型，自定义事件为cstm，访客变量为vstr
    private final String mDeviceId;                             // 设备 ID
    private final String mSessionId;                            // 会话 ID
    private final String mDomain;                               // 应用 ID
    private final String mUserId;                               // 用户 User ID
    private final List<BaseElement> mElements;                  // elements

    /**
     * Called only from subclass constructors, with their own builder. The element list is copied
     * before it is wrapped. Elements added to the builder after build() therefore do not show up
     * in the event, and callers of getElements() cannot modify the list.
     */
    BaseEvent(BaseEventBuilder eventBuilder) {
        mTimestamp = eventBuilder.mTimestamp;
        mEventType = eventBuilder.mEventType;
        mDeviceId = eventBuilder.mDeviceId;
        mSessionId = eventBuilder.mSessionId;
        mDomain = eventBuilder.mDomain;
        mUserId = eventBuilder.mUserId;
        mElements = Collections.unmodifiableList(new ArrayList<>(eventBuilder.mElements));
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getUserId() {
        return mUserId;
    }

    public List<BaseElement> getElements() {
        return mElements;
    }

    /**
     * Writes the shared fields under their short keys; the element list is not written here. The
     * user ID key is left out when the ID is null or empty, so an event without a user ID has no
     * cs1 entry. A JSONException is logged and the object filled so far is still returned, so
     * callers always get a non-null object.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_TIMESTAMP, mTimestamp);
            jsonObject.put(KEY_EVENT_TYPE, mEventType);
            jsonObject.put(KEY_DEVICE_ID, mDeviceId);
            jsonObject.put(KEY_SESSION_ID, mSessionId);
            jsonObject.put(KEY_DOMAIN, mDomain);
            if (!TextUtils.isEmpty(mUserId)) {
                jsonObject.put(KEY_USER_ID, mUserId);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        return jsonObject;
    }

    /**
     * Collects field values before an event is built; T ties each concrete builder to the event
     * type that its build() returns.
     */
    public abstract static class BaseEventBuilder<T extends BaseEvent> {
        private long mTimestamp;                              // 时间戳
        private String mEventType;                            // 事件类型
        private String mDeviceId;                             // 设备 ID
        private String mSessionId;                            // 会话 ID
        private String mDomain;                               // 应用 ID
        private String mUserId;                               // 用户 User ID
        private List<BaseElement> mElements = new ArrayList<>();      // elements

        /**
         * All shared fields are read once, when the builder is constructed. The timestamp is
         * therefore the builder's creation time rather than the time of build(), and a session or
         * user change in between is not picked up. getEventType() runs here, inside the superclass
         * constructor, before any subclass field is initialised. Implementations must not depend
         * on instance fields; the shown ones return a static constant.
         */
        BaseEventBuilder() {
            mTimestamp = System.currentTimeMillis();
            mEventType = getEventType();
            mDeviceId = CoreInitialize.deviceUUIDFactory().getDeviceId();
            mSessionId = SessionManager.getSessionId();
            mDomain = CoreInitialize.coreAppState().getSPN();
            mUserId = CoreInitialize.config().getAppUserId();
        }

        /**
         * A null list is ignored and the current list is kept. A non-null list replaces the
         * builder's list by reference, so later addElement() calls append to the list the caller
         * passed in.
         */
        public void setElements(List<BaseElement> elements) {
            if (elements == null) return;
            mElements = elements;
        }

        /**
         * Null elements are skipped, so this method never puts null into the list.
         */
        public void addElement(BaseElement element) {
            if (element == null) return;
            mElements.add(element);
        }

        /**
         * 获取事件的类型：自定义事件为"cstm"，访客变量为"vstr"
         *
         * @return 事件的类型
         */
        protected abstract String getEventType();

        /**
         * 创建一个 BaseEvent 的子类的对象
         *
         * @return 子类的对象
         */
        public abstract T build();
    }
}
