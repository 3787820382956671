// Stand-in for the GrowingIO SaaS tracking SDK (not served): the base of the events the tracker
// records and posts on its event bus.
package com.growingio.android.sdk.models;

public abstract class VPAEvent {
}
