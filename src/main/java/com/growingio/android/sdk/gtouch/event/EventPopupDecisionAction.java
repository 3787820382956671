/*
 * Lets a custom popup listener report what happened to a popup it chose to show itself; the
 * pipeline passes one to popupEventDecideShow. Each method sends an immediate tracking event built
 * from the popup's name. appeared and clicked also record the popup id through DataHelper, while
 * closed only tracks.
 */
package com.growingio.android.sdk.gtouch.event;

import com.growingio.android.sdk.gpush.core.event.EventResources;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;

import org.json.JSONObject;

/**
 * All actions can trigger data transmission.
 */
public class EventPopupDecisionAction {
    private static final String TAG = "EventPopupDecisionAction";

    private PopupWindowEvent mPopupWindowEvent;

    /**
     * Protected, so only this package or a subclass can build one; the pipeline creates one for
     * each popupEventDecideShow call.
     */
    protected EventPopupDecisionAction(PopupWindowEvent popupWindowEvent) {
        this.mPopupWindowEvent = popupWindowEvent;
    }

    public void appeared() {
        DataHelper.addShowedEvent(mPopupWindowEvent.getId());
        String key = "in_app_message_imp";
        BuryService.get().trackImmediately(key, buildCustomPopupTrackEventVariable(), null);
    }

    public void clicked() {
        DataHelper.saveClickedEvent(mPopupWindowEvent.getId());
        String key = "in_app_message_cmp_click";
        BuryService.get().trackImmediately(key, buildCustomPopupTrackEventVariable(), null);
    }

    public void closed() {
        String key = "in_app_message_close";
        BuryService.get().trackImmediately(key, buildCustomPopupTrackEventVariable(), null);
    }

    private JSONObject buildCustomPopupTrackEventVariable() {
        return EventResources.ResourcesEventVariableBuilder.anResourcesEventVariable()
                .withName(mPopupWindowEvent.getName()).build();
    }
}
