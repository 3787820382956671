// Stand-in for the GrowingIO SaaS tracking SDK (not served): an activity was opened with a link of
// the app's growing scheme (the SDK's QR codes).
package com.growingio.android.sdk.base.event;

import android.net.Uri;

public class ValidUrlEvent {
    public final Uri data;

    public ValidUrlEvent(Uri data) {
        this.data = data;
    }
}
