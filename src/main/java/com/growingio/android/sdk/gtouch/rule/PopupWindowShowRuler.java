/*
 * Chooses which popup window event to show when an active track event arrives. It extends the base
 * pipeline with trigger matching, show-history limits and event-trigger expressions. Updating the
 * pool also rebuilds a set of name-and-type trigger keys, and containsMessage answers from that
 * set without scanning every rule. Stored show state from DataHelper drives the history step, and
 * each rule's trigger filter drives the event-trigger step.
 */
package com.growingio.android.sdk.gtouch.rule;

import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.PopupEventState;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.TriggerConditions;
import com.growingio.android.sdk.gtouch.event.ActiveTrackEvent;
import com.growingio.android.sdk.gtouch.event.TrackEvent;
import com.growingio.android.sdk.gtouch.rule.filter.EventTriggerExpressionFilter;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PopupWindowShowRuler extends BaseShowRuler<PopupWindowEvent, ActiveTrackEvent> {

    private static final String TAG = "PopupWindowShowRuler";

    /**
     * Used to turn the rule's triggerCd, given in seconds, into whole days.
     */
    private static final long ONE_DAY = 24 * 60 * 60; // 1 day, 单位是秒
    // 所有被配置的触发事件, 由事件的 name + type 区分
    private Set<TrackEvent> mTriggerEvents = new HashSet<>();

    @Override
    public void updateTouchMessagesPool(List<PopupWindowEvent> list) {
        // Locks so that the pool and the trigger set are replaced together and two concurrent
        // updates cannot interleave their clear and add steps.
        synchronized (this) {
            super.updateTouchMessagesPool(list);
            updateTriggerEvents(list);
        }
    }

    private void updateTriggerEvents(List<PopupWindowEvent> list) {
        // Cleared first so that triggers from the previous pool never linger. A null list leaves
        // the set empty, which matches the empty pool the base class installs.
        mTriggerEvents.clear();
        if (list == null) {
            return;
        }
        for (PopupWindowEvent item : list) {
            List<TriggerConditions> triggerConditions = item.getRule().getTriggerFilter().getConditions();
            for (TriggerConditions trigger : triggerConditions) {
                mTriggerEvents.add(new TrackEvent(trigger.getKey(), trigger.getMeasurementType()));
            }
        }
    }

    @Override
    public boolean containsMessage(ActiveTrackEvent clue) {
        // Looks the clue up in the precomputed set rather than walking every rule's conditions.
        return mTriggerEvents.contains(clue);
    }

    // 将配置中的触发事件和埋点的事件进行匹配
    @Override
    protected List<PopupWindowEvent> filterMessagesByClue(ActiveTrackEvent clue,
                                                          List<PopupWindowEvent> all) {
        List<PopupWindowEvent> filters = new ArrayList<>();
        for (PopupWindowEvent popupWindowEvent : all) {
            List<TriggerConditions> triggerConditions = popupWindowEvent.getRule().getTriggerFilter().getConditions();
            for (TriggerConditions triggerCondition : triggerConditions) {
                if (clue.getEventName().equals(triggerCondition.getKey())
                        && clue.getType().equals(triggerCondition.getMeasurementType())) {
                    filters.add(popupWindowEvent);
                    // The break stops after the first matching condition, so a message with
                    // several matching conditions is added only once.
                    break;
                }
            }
        }
        return filters;
    }

    // 复杂条件表达式求值
    @Override
    protected List<PopupWindowEvent> filterMessagesByEventTrigger(List<PopupWindowEvent> all) {
        List<PopupWindowEvent> filters = new ArrayList<>();
        for (PopupWindowEvent popupWindowEvent : all) {
            // Evaluates the whole trigger filter of the rule, beyond the single name-and-type
            // match the clue step already required.
            if (EventTriggerExpressionFilter.eval(popupWindowEvent.getRule().getTriggerFilter())) {
                filters.add(popupWindowEvent);
            }
        }
        return filters;
    }

    @Override
    protected List<PopupWindowEvent> filterMessagesByHistoryState(List<PopupWindowEvent> all) {
        List<PopupWindowEvent> filters = new ArrayList<>();
        for (PopupWindowEvent popupWindowEvent : all) {
            PopupEventState eventState = DataHelper.queryPopupEventState(popupWindowEvent.getId());
            // A message passes only when three things hold: it has been shown fewer times than the
            // rule's limit, the cooldown check passes, and it was not clicked unless clickMode is
            // "loop". The cooldown uses integer division, triggerCd / ONE_DAY, so 172800 gives 2
            // days and anything under 86400 gives 0.
            if (eventState.getShowCount() < (popupWindowEvent.getRule().getLimit())
                    && TimeUtil.isAfterDayContrast(eventState.getShowTimestamp(),
                    popupWindowEvent.getRule().getTriggerCd() / ONE_DAY)
                    && (!eventState.isClicked() || "loop".equals(popupWindowEvent.getRule().getClickMode()))) {
                filters.add(popupWindowEvent);
            }
        }
        return filters;
    }
}
