/*
 * Represents a push as it arrives from a channel, adding a message type, a click action type and
 * target, and a pass-through flag to the base message. fromJson is the parsing entry point. It
 * needs non-empty title and content plus the pass-through, action and extra fields, and returns
 * null if any of these is missing or malformed. Outside code obtains instances only from fromJson
 * or a Parcel, because the no-argument constructor is private. Parcel data is the base fields
 * followed by the four fields of this class, written and read in the same order.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.data.DataHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送过来的原始消息
 */
@NBSInstrumented
public class OriginalPushMessage extends GPushMessage {


    private static final String TAG = "OriginalPushMessage";

    /**
     * 推送消息类型
     **/

    /**
     * 透传消息到达
     */
    public static final int PASS_THROUGH_MESSAGE_RECEIVED = 1;
    /**
     * 通知消息到达
     */
    public static final int NOTIFICATION_MESSAGE_ARRIVED = 2;
    /**
     * 通知消息被打开
     */
    public static final int NOTIFICATION_MESSAGE_CLICKED = 3;


    /**
     * 点击行为类型
     **/

    /**
     * 唤起APP
     */
    public static final int OPEN_APP = 1;
    /**
     * 打开URI
     */
    public static final int OPEN_URI = 2;
    /**
     * 打开内部页面
     */
    public static final int OPEN_INTERNAL_PAGE = 3;
    /**
     * 自定义行为
     */
    public static final int CUSTOM = 4;


    private static final String KEY_MESSAGE_NAME = "messageName";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_IS_PASS_THROUGH = "isPassThrough";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_COLLECTEDDATA = "collectedData";
    private static final String KEY_ACTION_TYPE = "actionType";
    private static final String KEY_ACTION_TARGET = "actionTarget";

    /**
     * 0 matches none of the message or action constants, marking a value that has not been set;
     * fromJson sets the message type from the pass-through flag.
     */
    private int mMessageType = 0;
    private int mActionType = 0;
    private String mActionTarget;
    private boolean mIsPassThrough = false;


    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {

    }


    public int getMessageType() {
        return mMessageType;
    }

    public void setMessageType(@MessageType int messageType) {
        mMessageType = messageType;
    }

    public boolean isPassThrough() {
        return mIsPassThrough;
    }

    public void setPassThrough(boolean passThrough) {
        mIsPassThrough = passThrough;
    }

    public int getActionType() {
        return mActionType;
    }

    public String getActionTarget() {
        return mActionTarget;
    }

    /**
     * Returns null rather than throwing. The channel is the one this device registered push with;
     * a channel adapter may set another type or channel on the returned message.
     */
    public static OriginalPushMessage fromJson(String json) {
        try {
            OriginalPushMessage pushMessage = new OriginalPushMessage();
            // Malformed text throws a JSONException, which the catch below turns into a logged
            // error and a null result.
            JSONObject object = new JSONObject(json);

            // messageName is optional: optString yields an empty string when the key is absent.
            pushMessage.setMessageName(object.optString(KEY_MESSAGE_NAME));
            // getString throws when the key is missing, so a missing title and an empty title both
            // end in null.
            String title = object.getString(KEY_TITLE);
            if (TextUtils.isEmpty(title)) {
                return null;
            }
            pushMessage.setTitle(title);
            String content = object.getString(KEY_CONTENT);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            pushMessage.setContent(content);
            // These keys are required; a missing key or wrong type throws and the whole parse
            // returns null. getString also turns a non-string value into text, so a number 5
            // becomes "5".
            pushMessage.mIsPassThrough = object.getBoolean(KEY_IS_PASS_THROUGH);
            pushMessage.mActionType = object.getInt(KEY_ACTION_TYPE);
            pushMessage.mActionTarget = object.getString(KEY_ACTION_TARGET);
            // 通道交来的通知消息已被点击，透传消息为到达；渠道为本机注册推送的渠道
            pushMessage.mMessageType = pushMessage.mIsPassThrough ? PASS_THROUGH_MESSAGE_RECEIVED : NOTIFICATION_MESSAGE_CLICKED;
            for (PushChannel channel : PushChannel.values()) {
                if (channel.getChannelName().equals(DataHelper.getPushChannel())) {
                    pushMessage.setPushChannel(channel);
                }
            }

            Map<String, String> extra = new HashMap<>();
            // extra must be present as an object, even an empty one; each value is read as a
            // string, so {"a":1} gives a mapped to "1".
            JSONObject extraJO = object.getJSONObject(KEY_EXTRA);
            Iterator<String> iterator = extraJO.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                extra.put(key, extraJO.getString(key));
            }
            pushMessage.setExtra(extra);

            Map<String, String> collectedData = new HashMap<>();
            // collectedData is optional; when it is absent the message keeps its initial empty
            // map.
            JSONObject collectedDataJO = object.optJSONObject(KEY_COLLECTEDDATA);
            if (collectedDataJO != null) {
                Log.d("collectedData", NBSJSONObjectInstrumentation.toString(collectedDataJO));
                Iterator<String> collectedDataJOKeys = collectedDataJO.keys();
                while (collectedDataJOKeys.hasNext()) {
                    String key = collectedDataJOKeys.next();
                    collectedData.put(key, collectedDataJO.getString(key));
                }
                pushMessage.setCollectedData(collectedData);
            }

            return pushMessage;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields come first; the parcel constructor calls super(in) before reading, which
        // keeps both sides aligned.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mMessageType);
        dest.writeInt(this.mActionType);
        dest.writeString(this.mActionTarget);
        // The boolean is written as a byte, 1 for true, and read back as true for any nonzero
        // byte.
        dest.writeByte(this.mIsPassThrough ? (byte) 1 : (byte) 0);
    }

    private OriginalPushMessage() {

    }

    protected OriginalPushMessage(Parcel in) {
        super(in);
        this.mMessageType = in.readInt();
        this.mActionType = in.readInt();
        this.mActionTarget = in.readString();
        this.mIsPassThrough = in.readByte() != 0;
    }

    /**
     * Hides the base CREATOR, so unparceling through this type yields an OriginalPushMessage
     * together with its extra fields.
     */
    public static final Creator<OriginalPushMessage> CREATOR = new Creator<OriginalPushMessage>() {
        @Override
        public OriginalPushMessage createFromParcel(Parcel source) {
            return new OriginalPushMessage(source);
        }

        @Override
        public OriginalPushMessage[] newArray(int size) {
            return new OriginalPushMessage[size];
        }
    };
}
