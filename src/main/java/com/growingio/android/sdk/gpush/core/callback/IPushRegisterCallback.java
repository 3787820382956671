/*
 * What a push registration tells the SDK: the channel registered or failed, and the token was or
 * was not saved (uploaded as visitor attributes).
 */
package com.growingio.android.sdk.gpush.core.callback;

public interface IPushRegisterCallback {
    void onRegisterSuccess();

    void onRegisterFailed();

    void onSaveTokenSuccess();

    void onSaveTokenFailed();
}
