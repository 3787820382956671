/*
 * The settings the manager holds before startWithConfig hands it the app's own.
 */
package com.growingio.android.sdk.gtouch.config;

public class DefaultTouchConfig extends GTouchConfig {
}
