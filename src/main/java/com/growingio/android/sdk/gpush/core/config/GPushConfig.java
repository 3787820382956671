/*
 * Holds one mutable setting, the message host, with a setter that returns this so calls can chain.
 */
package com.growingio.android.sdk.gpush.core.config;

public class GPushConfig implements Cloneable {

    private String mMessageHost;

    public String getMessageHost() {
        return mMessageHost;
    }

    public GPushConfig setMessageHost(String messageHost) {
        this.mMessageHost = messageHost;
        return this;
    }

    @Override
    public GPushConfig clone() {
        // Builds a fresh instance rather than calling super.clone, so the copy shares only the
        // host string reference.
        return new GPushConfig().setMessageHost(mMessageHost);
    }
}
