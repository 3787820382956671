/*
 * The push config used when none is given: no message host of its own, so UrlConfig uses the
 * default host.
 */
package com.growingio.android.sdk.gpush.core.config;

public class DefaultPushConfig extends GPushConfig {
}
