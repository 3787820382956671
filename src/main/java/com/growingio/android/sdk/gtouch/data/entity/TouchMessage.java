/*
 * A message the show rulers choose between: its priority, last update and showing rule.
 */
package com.growingio.android.sdk.gtouch.data.entity;

public interface TouchMessage {
    int getPriority();

    long getUpdateAt();

    Rule getRule();
}
