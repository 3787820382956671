/*
 * Shared listener registry for bury-service implementations. It keeps one list of event-created
 * listeners and one of config-change listeners, and gives subclasses protected dispatch helpers
 * that call each registered listener in the order it was added. Subclasses detect events and call
 * these helpers; they never touch the lists directly.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess", "JavaDoc"})
public abstract class BaseBuryService implements IBuryService {

    // Listeners are kept in insertion order, and that order is the order in which they are
    // notified.
    private final List<EventCreatedListener> mEventCreatedListeners = new ArrayList<>();
    private final List<ConfigChangeListener> mConfigChangeListeners = new ArrayList<>();

    @Override
    public void addEventCreatedListener(EventCreatedListener listener) {
        // contains compares with equals, so a repeat registration is ignored and each listener is
        // notified at most once per event.
        if (!mEventCreatedListeners.contains(listener)) {
            mEventCreatedListeners.add(listener);
        }
    }

    @Override
    public void removeEventCreatedListener(EventCreatedListener listener) {
        // Removing a listener that was never added changes nothing.
        mEventCreatedListeners.remove(listener);
    }

    @Override
    public void addConfigChangeListener(ConfigChangeListener listener) {
        if (!mConfigChangeListeners.contains(listener)) {
            mConfigChangeListeners.add(listener);
        }
    }

    @Override
    public void removeConfigChangeListener(ConfigChangeListener listener) {
        mConfigChangeListeners.remove(listener);
    }

    protected void dispatchOnCustomEventCreated(String eventName, JSONObject variable) {
        for (EventCreatedListener eventCreatedListener : mEventCreatedListeners) {
            // A null entry can be stored because add does not reject it, so nulls are skipped
            // here.
            if (eventCreatedListener != null) {
                eventCreatedListener.onCustomEventCreated(eventName, variable);
            }
        }
    }

    protected void dispatchOnPeopleVarEventCreated(JSONObject variable) {
        for (EventCreatedListener eventCreatedListener : mEventCreatedListeners) {
            if (eventCreatedListener != null) {
                eventCreatedListener.onPeopleVarEventCreated(variable);
            }
        }
    }

    protected void dispatchOnValidSchemaUrlEventCreated(Uri dataUri) {
        for (EventCreatedListener eventCreatedListener : mEventCreatedListeners) {
            if (eventCreatedListener != null) {
                eventCreatedListener.onValidSchemaUrlEventCreated(dataUri);
            }
        }
    }

    // Sends a user-id change to every config listener; subclasses call this when the underlying
    // SDK reports a new user id.
    protected void dispatchOnUserIdChanged(String userId) {
        for (ConfigChangeListener listener : mConfigChangeListeners) {
            if (listener != null) {
                listener.onUserIdChanged(userId);
            }
        }
    }

}
