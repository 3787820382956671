// Stand-in for the GrowingIO monitor SDK (not served): where in a throwable's stack the GrowingIO
// SDK code first appears.
package com.growingio.android.sdk.monitor.analysis;

public class Analysed {
    private final Throwable mThrowable;
    private final StackTraceElement mFirstTargetElement;

    Analysed(Throwable throwable, StackTraceElement firstTargetElement) {
        mThrowable = throwable;
        mFirstTargetElement = firstTargetElement;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public boolean isFindTarget() {
        return mFirstTargetElement != null;
    }

    public StackTraceElement getFirstTargetElement() {
        return mFirstTargetElement;
    }
}
