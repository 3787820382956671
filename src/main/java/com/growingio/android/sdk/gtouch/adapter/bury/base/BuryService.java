/*
 * The one bury service of the process: the adapter to the GrowingIO SaaS SDK, made on first use.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.base;

import com.growingio.android.sdk.gtouch.adapter.bury.saas.SaaSBuryServiceImpl;

public final class BuryService {
    private static IBuryService sBuryService;

    public static synchronized IBuryService get() {
        if (sBuryService == null) {
            sBuryService = new SaaSBuryServiceImpl();
        }
        return sBuryService;
    }
}
