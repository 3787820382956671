/*
 * One page element an event refers to; the events sent here carry none.
 */
package com.growingio.android.sdk.gtouch.adapter.bury.saas.event;

public class BaseElement {
}
