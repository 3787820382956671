// Stand-in for the image loader bundled in GrowingIO's SDK (not served): the outcome of one load.
package com.growingio.android.sdk.painter;

public interface Callback {
    void onSuccess();

    void onError(Throwable t);
}
