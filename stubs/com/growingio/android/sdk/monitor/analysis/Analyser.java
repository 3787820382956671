// Stand-in for the GrowingIO monitor SDK (not served): finds the first stack frame (of the
// throwable or its causes) in GrowingIO's SDK packages, and remembers the last analysis.
package com.growingio.android.sdk.monitor.analysis;

public class Analyser {
    private static final String TARGET = "com.growingio.android.sdk.";
    private volatile Analysed mLastAnalysed;

    public Analysed getLastAnalysed() {
        return mLastAnalysed;
    }

    public Analysed analyze(Throwable throwable) {
        StackTraceElement target = null;
        for (Throwable t = throwable; t != null && target == null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                if (element.getClassName().startsWith(TARGET)) {
                    target = element;
                    break;
                }
            }
        }
        mLastAnalysed = new Analysed(throwable, target);
        return mLastAnalysed;
    }
}
