// Stand-in for the GrowingIO monitor SDK (not served; a Sentry-like crash reporter): the clients
// registered under their aliases. The DSN's server cannot be had, so a client keeps what it would
// send in memory and logs it (MonitorClient).
package com.growingio.android.sdk.monitor;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class Monitor {
    private static final Map<String, MonitorClient> CLIENTS = new ConcurrentHashMap<>();
    static final Set<Class<? extends Throwable>> IGNORED = new CopyOnWriteArraySet<>();

    public static MonitorClient register(String alias, String dsn, Context context, MonitorClient.FilterThrowableRule rule) {
        MonitorClient client = new MonitorClient(alias, dsn, rule);
        CLIENTS.put(alias, client);
        return client;
    }

    public static void addIgnoresException(Class<? extends Throwable> clazz) {
        IGNORED.add(clazz);
    }

    public static void unregister(String alias) {
        CLIENTS.remove(alias);
    }

    public static void close(String alias) {
        CLIENTS.remove(alias);
    }

    public static MonitorClient getStoredClient(String alias) {
        return CLIENTS.get(alias);
    }
}
