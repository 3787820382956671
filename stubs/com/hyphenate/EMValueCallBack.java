// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): the callback of an
// operation with a result. The stand-in calls it on the main thread.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
