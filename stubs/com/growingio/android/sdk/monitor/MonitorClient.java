// Stand-in for the GrowingIO monitor SDK (not served): one reporting client. Messages, events and
// the exceptions its filter keeps (and that are not of an ignored type) are logged as what would
// be sent, with its release; its context holds tags, user, SDK and breadcrumbs.
package com.growingio.android.sdk.monitor;

import android.util.Log;

import com.growingio.android.sdk.monitor.context.Context;
import com.growingio.android.sdk.monitor.event.EventBuilder;

public class MonitorClient {
    private static final String TAG = "GIO.Monitor";

    public interface FilterThrowableRule {
        boolean filterThrowable(Throwable thrown);
    }

    private final String mAlias;
    private final FilterThrowableRule mRule;
    private final Context mContext = new Context();
    private int mPriority;
    private String mRelease;

    MonitorClient(String alias, String dsn, FilterThrowableRule rule) {
        mAlias = alias;
        mRule = rule;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setRelease(String release) {
        mRelease = release;
    }

    public Context getContext() {
        return mContext;
    }

    public void sendMessage(String message) {
        Log.i(TAG, mAlias + " (" + mRelease + ") message: " + message);
    }

    public void sendException(Throwable throwable) {
        for (Class<? extends Throwable> ignored : Monitor.IGNORED) {
            if (ignored.isInstance(throwable)) {
                return;
            }
        }
        if (mRule == null || mRule.filterThrowable(throwable)) {
            Log.i(TAG, mAlias + " (" + mRelease + ") exception " + mContext.describe(), throwable);
        }
    }

    public void sendEvent(EventBuilder eventBuilder) {
        Log.i(TAG, mAlias + " (" + mRelease + ") event " + eventBuilder + " " + mContext.describe());
    }
}
