/*
 * Holds an event's name and type and defines identity by those two values alone, so events with
 * different variables or deadlines still count as equal. The pipeline relies on this to spot
 * duplicates of the current or queued events.
 */
package com.growingio.android.sdk.gtouch.event;

abstract class BaseEvent {
    private final String mEventName;
    private final String mType;

    BaseEvent(String eventName, String type) {
        this.mEventName = eventName;
        this.mType = type;
    }

    public String getEventName() {
        return mEventName;
    }

    public String getType() {
        return mType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // The other object must be a TrackEvent, which includes ActiveTrackEvent; names and types
        // are then compared null-safely, and hashCode uses the same two fields.
        if (!(o instanceof TrackEvent)) return false;
        BaseEvent that = (BaseEvent) o;
        if (mEventName != null ? !mEventName.equals(that.mEventName) : that.mEventName != null)
            return false;
        return mType != null ? mType.equals(that.mType) : that.mType == null;

    }

    @Override
    public int hashCode() {
        int result = mEventName != null ? mEventName.hashCode() : 0;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BaseEvent{" +
                "mEventName='" + mEventName + '\'' +
                ", mType='" + mType + '\'' +
                '}';
    }
}
