// Stand-in for GrowingIO's event center (not served): a subscriber lists its subscriptions and is
// called back with the key of the one an event matched.
package com.growingio.eventcenter.bus.meta;

import com.growingio.eventcenter.bus.SubscriberMethod;

public interface Subscriber {
    void do$Action(String key, Object event);

    SubscriberMethod[] get$SubscriberMethods();
}
