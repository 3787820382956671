/*
 * The app's view of event popups: each one loaded, failed, clicked, cancelled or timed out, keyed
 * by the event that triggered it. popupEventDecideShow lets the app show a popup itself (true) or
 * leave it to the SDK (false).
 */
package com.growingio.android.sdk.gtouch.listener;

import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.event.EventPopupDecisionAction;

public interface EventPopupListener {
    void onLoadSuccess(String eventId, String eventType);

    void onLoadFailed(String eventId, String eventType, int errorCode, String description);

    /**
     * @return true when the app opened openUrl itself
     */
    boolean onClicked(String eventId, String eventType, String openUrl);

    void onCancel(String eventId, String eventType);

    void onTimeout(String eventId, String eventType);

    boolean popupEventDecideShow(PopupWindowEvent popup, EventPopupDecisionAction decisionAction);
}
