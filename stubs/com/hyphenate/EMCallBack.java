// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): the callback of an
// operation without a result. The stand-in calls it on the main thread.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
