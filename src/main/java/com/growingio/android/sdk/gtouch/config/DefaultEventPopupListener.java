/*
 * Implements every popup callback as a no-op. GTouchConfig installs it as its initial listener, so
 * the configured listener is never null.
 */
package com.growingio.android.sdk.gtouch.config;

import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.event.EventPopupDecisionAction;
import com.growingio.android.sdk.gtouch.listener.EventPopupListener;

public class DefaultEventPopupListener implements EventPopupListener {
    @Override
    public void onLoadSuccess(String eventId, String eventType) {

    }

    @Override
    public void onLoadFailed(String eventId, String eventType, int errorCode, String description) {

    }

    /**
     * Returns false for every click, whatever the URL.
     */
    @Override
    public boolean onClicked(String eventId, String eventType, String openUrl) {
        return false;
    }

    @Override
    public void onCancel(String eventId, String eventType) {

    }

    @Override
    public void onTimeout(String eventId, String eventType) {

    }

    /**
     * Returns false for every popup and never uses the decision action.
     */
    @Override
    public boolean popupEventDecideShow(PopupWindowEvent popup, EventPopupDecisionAction decisionAction) {
        return false;
    }
}
