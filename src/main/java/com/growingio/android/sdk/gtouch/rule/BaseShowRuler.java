/*
 * Picks at most one message to show from a pool by running it through a fixed chain of filters.
 * Each filter narrows the previous list, and an empty result ends the search with null.
 * updateTouchMessagesPool replaces the pool wholesale, and filterMessage reads it. Here the clue,
 * history and event-trigger steps return their input untouched, so subclasses override them to
 * narrow it. The time, user-attribute, priority and update-time steps apply to every subclass.
 */
package com.growingio.android.sdk.gtouch.rule;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.data.entity.TouchMessage;
import com.growingio.android.sdk.gtouch.rule.filter.UserAttributeExpressionFilter;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShowRuler<T extends TouchMessage, C> implements ShowRuler<T, C> {

    private static final String TAG = "BaseShowRuler";
    /**
     * volatile so that a pool swapped in on one thread is seen by readers on another.
     * filterMessage reads the field once and works on that list reference.
     */
    protected volatile List<T> mAllMessages = new ArrayList<>();

    @Override
    public boolean containsMessage(C clue) {
        // for subClass override
        return false;
    }

    /**
     * The final update-time pick calls get(0), so each earlier step returns null on an empty list
     * instead of going on.
     */
    @Override
    public T filterMessage(C clue) {
        // 1. 根据线索过滤
        List<T> afterClueFilter = filterMessagesByClue(clue, mAllMessages);
        if (afterClueFilter.isEmpty()) {
            Logger.d(TAG, "Don not pass by filterMessagesByClue");
            return null;
        }

        // 2. 去掉不在有效期内展示的.
        List<T> afterTimeFilter = filterMessagesByTime(afterClueFilter);
        if (afterTimeFilter.isEmpty()) {
            Logger.d(TAG, "Don not pass by filterPopupWindowEventsByTime");
            return null;
        }

        // 3. 将已经展示过的并且达到展示次数的过滤掉
        List<T> afterHistoryFilter = filterMessagesByHistoryState(afterTimeFilter);
        if (afterHistoryFilter.isEmpty()) {
            Logger.d(TAG, "Don not pass by filterPopupWindowEventsByHistoryState");
            return null;
        }

        // 4. 用户属性过滤
        List<T> afterUserAttributeFilter = filterMessagesByUserAttribute(afterHistoryFilter);
        if (afterUserAttributeFilter.isEmpty()) {
            Logger.d(TAG, "Don not pass by filterPopupWindowEventsByUserAttribute");
            return null;
        }

        // 5. 结合埋点事件的历史触发去掉不匹配的
        List<T> afterEventTriggerFilter = filterMessagesByEventTrigger(afterUserAttributeFilter);
        if (afterEventTriggerFilter.isEmpty()) {
            Logger.d(TAG, "Don not pass by filterMessagesByEventTrigger");
            return null;
        }

        // 6. 按展示的优先级过滤
        List<T> afterMessagesPriority = filterMessagesByPriority(afterEventTriggerFilter);
        if (afterMessagesPriority.isEmpty()) {
            Logger.d(TAG, "Don not pass by filterPopupWindowEventsByPriority");
            return null;
        }

        // 7. 同优先级下取更新时间最新的
        return filterMessagesByUpdateTime(afterMessagesPriority);
    }

    @Override
    public void updateTouchMessagesPool(List<T> messages) {
        // A null list becomes an empty pool so the filters can iterate without null checks. A
        // non-null list is kept by reference, not copied.
        if (messages == null) {
            mAllMessages = new ArrayList<>();
        } else {
            mAllMessages = messages;
        }
    }

    protected List<T> filterMessagesByClue(C clue, List<T> all) {
        return all;
    }

    protected List<T> filterMessagesByTime(List<T> all) {
        List<T> filters = new ArrayList<>();
        for (T message : all) {
            // Both bounds are inclusive and use server time. For example, a rule with startAt 100
            // and endAt 200 passes at now 100 and at 200 but not at 201. now is read again for
            // each message.
            long now = TimeUtil.getServerCurrentTime();
            if (message.getRule().getStartAt() <= now
                    && message.getRule().getEndAt() >= now) {
                filters.add(message);
            }
        }
        return filters;
    }

    protected List<T> filterMessagesByUserAttribute(List<T> all) {
        List<T> filters = new ArrayList<>();
        for (T message : all) {
            // Each message's rule filters are evaluated separately, and the message is kept only
            // when the expression evaluates true.
            boolean pass = UserAttributeExpressionFilter.eval(message.getRule().getFilters());
            if (pass) {
                filters.add(message);
            }
        }
        return filters;
    }

    protected List<T> filterMessagesByEventTrigger(List<T> all) {
        return all;
    }

    protected List<T> filterMessagesByHistoryState(List<T> all) {
        return all;
    }

    protected List<T> filterMessagesByPriority(List<T> all) {
        List<T> filters = new ArrayList<>();

        // Keeps every message tied at the highest priority and clears the list whenever a higher
        // one appears; for example, priorities 2, 5, 5, 3 yield the two 5s. Because maxPriority
        // starts at 0, a message with negative priority is never kept, and an all-negative list
        // comes back empty.
        int maxPriority = 0;
        for (T message : all) {
            int priority = message.getPriority();
            if (priority > maxPriority) {
                maxPriority = priority;
                filters.clear();
                filters.add(message);
            } else if (priority == maxPriority) {
                filters.add(message);
            }
        }
        return filters;
    }

    protected T filterMessagesByUpdateTime(List<T> all) {
        // The strict less-than comparison keeps the earliest message in list order on ties:
        // updateAt values 10, 30, 30 pick the first 30.
        T one = all.get(0);
        for (int i = 1; i < all.size(); i++) {
            if (one.getUpdateAt() < all.get(i).getUpdateAt()) {
                one = all.get(i);
            }
        }
        return one;
    }

}
