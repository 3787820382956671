// Stand-in for GrowingIO's event center (not served): one subscription of a subscriber, the event
// type it takes and the key its do$Action is called with.
package com.growingio.eventcenter.bus;

public class SubscriberMethod {
    final String methodName;
    final Class<?> eventType;
    final String key;
    final ThreadMode threadMode;
    final int priority;
    final boolean sticky;

    public SubscriberMethod(String methodName, Class<?> eventType, String key, ThreadMode threadMode,
                            int priority, boolean sticky) {
        this.methodName = methodName;
        this.eventType = eventType;
        this.key = key;
        this.threadMode = threadMode;
        this.priority = priority;
        this.sticky = sticky;
    }
}
