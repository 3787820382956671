/*
 * Holds a single popup window event for preview. It returns that event when an active track event
 * matches one of its trigger conditions by event name and measurement type. It skips the time,
 * history, user-attribute and priority checks that the pooled ruler applies.
 */
package com.growingio.android.sdk.gtouch.rule;

import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.TriggerConditions;
import com.growingio.android.sdk.gtouch.event.ActiveTrackEvent;

import java.util.List;

public class PopupWindowPreviewShowRuler implements ShowRuler<PopupWindowEvent, ActiveTrackEvent> {

    private PopupWindowEvent mPopupWindowEvent;

    @Override
    public boolean containsMessage(ActiveTrackEvent clue) {
        return false;
    }

    @Override
    public PopupWindowEvent filterMessage(ActiveTrackEvent clue) {
        // 将配置中的触发事件和埋点的事件进行匹配
        if (mPopupWindowEvent == null) {
            return null;
        }
        List<TriggerConditions> triggerConditions = mPopupWindowEvent.getRule().getTriggerFilter().getConditions();
        // Returns on the first condition that matches both key and measurement type; with no
        // conditions the result is null.
        for (TriggerConditions triggerCondition : triggerConditions) {
            if (clue.getEventName().equals(triggerCondition.getKey())
                    && clue.getType().equals(triggerCondition.getMeasurementType())) {
                return mPopupWindowEvent;
            }
        }
        return null;
    }

    @Override
    public void updateTouchMessagesPool(List<PopupWindowEvent> list) {
        // A null or empty list leaves the previously held event in place rather than clearing it.
        if (list != null && !list.isEmpty()) {
            // 只取第一个
            mPopupWindowEvent = list.get(0);
        }
    }
}
