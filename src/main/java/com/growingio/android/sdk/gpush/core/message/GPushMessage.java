/*
 * Holds a push message's name, title, content, extra key-values, collected data and channel, and
 * parcels it for transfer between components. writeToParcel and the parcel constructor must follow
 * the same order: three strings, the channel ordinal or -1, then the extra count followed by
 * alternating keys and values. Collected data is not written to the parcel, so a copy rebuilt from
 * a Parcel has an empty collected-data map.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.growingio.android.sdk.gpush.core.PushChannel;

import java.util.HashMap;
import java.util.Map;

public class GPushMessage implements Parcelable {

    private String mMessageName;
    private String mTitle;
    private String mContent;
    /**
     * Both maps start empty and their setters ignore null, so the getters never return null.
     */
    private Map<String, String> mExtra = new HashMap<>();
    private Map<String, String> mCollectedData = new HashMap<>();
    private PushChannel mPushChannel;


    public String getMessageName() {
        return mMessageName;
    }

    public void setMessageName(String messageName) {
        this.mMessageName = messageName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * Returns the stored map itself, so edits made through it change this message.
     */
    public Map<String, String> getExtra() {
        return mExtra;
    }

    /**
     * Null is ignored and keeps the previous map; otherwise the given map is kept by reference,
     * not copied.
     */
    public void setExtra(Map<String, String> extra) {
        if (extra == null) {
            return;
        }
        this.mExtra = extra;
    }

    public Map<String, String> getCollectedData() {
        return mCollectedData;
    }

    /**
     * Same rule as setExtra: null keeps the current map.
     */
    public void setCollectedData(Map<String, String> collectedData) {
        if (collectedData == null) {
            return;
        }
        this.mCollectedData = collectedData;
    }

    public PushChannel getPushChannel() {
        return mPushChannel;
    }

    public void setPushChannel(PushChannel pushChannel) {
        this.mPushChannel = pushChannel;
    }

    @Override
    public String toString() {
        return "GPushMessage{" +
                "mMessageName='" + mMessageName + '\'' +
                "mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mPushChannel=" + mPushChannel +
                ", mExtra=" + mExtra +
                '}';
    }

    public GPushMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMessageName);
        dest.writeString(this.mTitle);
        dest.writeString(this.mContent);
        dest.writeInt(this.mPushChannel == null ? -1 : this.mPushChannel.ordinal());
        // The entry count goes first so the reader knows how many pairs follow; for example, two
        // extras write 2, then k1, v1, k2, v2.
        dest.writeInt(this.mExtra.size());
        for (Map.Entry<String, String> entry : this.mExtra.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected GPushMessage(Parcel in) {
        this.mMessageName = in.readString();
        this.mTitle = in.readString();
        this.mContent = in.readString();
        int tmpMPushChannel = in.readInt();
        // -1 marks a null channel; any other value indexes PushChannel.values(), so both sides
        // need the same enum order.
        this.mPushChannel = tmpMPushChannel == -1 ? null : PushChannel.values()[tmpMPushChannel];
        int mExtraSize = in.readInt();
        // Sized to the count just read, then filled by reading one key and one value per entry.
        this.mExtra = new HashMap<>(mExtraSize);
        for (int i = 0; i < mExtraSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.mExtra.put(key, value);
        }
    }

    /**
     * Used by the framework to rebuild a GPushMessage; subclasses supply their own CREATOR so
     * their extra fields are read too.
     */
    public static final Parcelable.Creator<GPushMessage> CREATOR = new Parcelable.Creator<GPushMessage>() {
        @Override
        public GPushMessage createFromParcel(Parcel source) {
            return new GPushMessage(source);
        }

        @Override
        public GPushMessage[] newArray(int size) {
            return new GPushMessage[size];
        }
    };
}
