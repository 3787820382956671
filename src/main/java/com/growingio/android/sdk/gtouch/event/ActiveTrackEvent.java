/*
 * A track event that carries a deadline and a flag telling the pipeline whether it may raise a
 * popup. TackEventPipeline.trackEvent sets the flag before queueing, and the consumer compares the
 * deadline with TimeUtil.getMeasuringTime before showing anything.
 */
package com.growingio.android.sdk.gtouch.event;

import org.json.JSONObject;

public class ActiveTrackEvent extends TrackEvent {
    private final long mExpiringTime;

    /**
     * Defaults to true; equality ignores this flag and the deadline, since it compares only name
     * and type.
     */
    private boolean mNeedPop = true;

    public ActiveTrackEvent(String eventName, String type, JSONObject eventVariable, long expiringTime) {
        super(eventName, type, eventVariable);
        mExpiringTime = expiringTime;
    }

    public long getExpiringTime() {
        return mExpiringTime;
    }

    public boolean isNeedPop() {
        return mNeedPop;
    }

    public void setNeedPop(boolean needPop) {
        this.mNeedPop = needPop;
    }

    @Override
    public String toString() {
        return "ActiveTrackEvent{" +
                "mEventName='" + getEventName() + '\'' +
                ", mType='" + getType() + '\'' +
                ", mEventVariable=" + getVariables() +
                ", mExpiringTime=" + mExpiringTime +
                ", mNeedPop=" + mNeedPop +
                '}';
    }
}
