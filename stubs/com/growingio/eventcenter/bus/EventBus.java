// Stand-in for GrowingIO's event center (not served): the bus the tracker posts its events on.
// post() hands an event to every subscription whose event type it is, higher priority first; MAIN
// subscriptions hear it on the main thread.
package com.growingio.eventcenter.bus;

import android.os.Handler;
import android.os.Looper;

import com.growingio.eventcenter.bus.meta.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Subscriber> mSubscribers = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber instanceof Subscriber && !mSubscribers.contains(subscriber)) {
            mSubscribers.add((Subscriber) subscriber);
        }
    }

    public void post(final Object event) {
        List<SubscriberMethod> matched = new ArrayList<>();
        final List<Subscriber> owners = new ArrayList<>();
        for (Subscriber subscriber : mSubscribers) {
            for (SubscriberMethod method : subscriber.get$SubscriberMethods()) {
                if (method.eventType.isInstance(event)) {
                    int at = 0;
                    while (at < matched.size() && matched.get(at).priority >= method.priority) {
                        at++;
                    }
                    matched.add(at, method);
                    owners.add(at, subscriber);
                }
            }
        }
        for (int i = 0; i < matched.size(); i++) {
            final SubscriberMethod method = matched.get(i);
            final Subscriber subscriber = owners.get(i);
            if (method.threadMode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.do$Action(method.key, event);
                    }
                });
            } else {
                subscriber.do$Action(method.key, event);
            }
        }
    }
}
