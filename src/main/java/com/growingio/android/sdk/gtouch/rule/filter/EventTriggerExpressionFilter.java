/*
 * Decides whether a trigger rule holds, based on the events DataHelper returns for each condition.
 * eval reduces every condition to one boolean, keyed by the condition's alias, and hands that map
 * with the rule's expression to ExpressionCalculator. A condition keeps only the events that pass
 * all of its dimension filters. It then counts them or sums one attribute over them, and compares
 * the total through Operators. Everything is static, and no state is kept between calls.
 */
package com.growingio.android.sdk.gtouch.rule.filter;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.DimFilters;
import com.growingio.android.sdk.gtouch.data.entity.TriggerConditions;
import com.growingio.android.sdk.gtouch.data.entity.TriggerFilter;
import com.growingio.android.sdk.gtouch.event.TrackEvent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventTriggerExpressionFilter {

    private static final String TAG = "EventTriggerExpressionFilter";

    public static boolean eval(TriggerFilter filterRule) {
        try {
            // A rule with no expression places no restriction, so it passes without querying any
            // events.
            if (TextUtils.isEmpty(filterRule.getConditionExpr())) {
                return true;
            }

            HashMap<String, Boolean> conditionEvalResult = new HashMap<>();

            List<TriggerConditions> conditions = filterRule.getConditions();
            for (TriggerConditions conditionEle : conditions) {
                // Every condition is evaluated up front, even one the expression never names. If
                // two conditions share an alias, the later one's result wins.
                conditionEvalResult.put(conditionEle.getAlias(), evalConditions(conditionEle));
            }

            ExpressionCalculator expressionCalculator = new ExpressionCalculator(filterRule.getConditionExpr(), conditionEvalResult);
            return expressionCalculator.eval();
        } catch (Exception e) {
            Logger.e(TAG, e);
            return false;
        }
    }

    private static boolean evalConditions(TriggerConditions triggerConditions) throws NumberFormatException, ParseException {
        List<TrackEvent> todayEvents = DataHelper.queryTodayTrackEvent(triggerConditions.getKey(), triggerConditions.getMeasurementType());
        // With no events the condition fails at once, so a count compared with 0 can never pass.
        if (todayEvents == null || todayEvents.isEmpty()) {
            Logger.e(TAG, "Can not find event " + triggerConditions.getKey());
            return false;
        }
        // Dimension filtering happens before aggregation, so counts and sums cover only the
        // matching events.
        todayEvents = filterEventsByDim(todayEvents, triggerConditions.getDimFilters());
        if (todayEvents.isEmpty()) {
            Logger.d(TAG, "Can not pass filterEventsByDim");
            return false;
        }

        boolean result;
        // Example: with op ">=" and values ["3"], four matching events give 4.0 >= 3.0, which is
        // true. An aggregator other than count or sum always fails.
        if ("count".equals(triggerConditions.getAggregator())) {
            Object countValue = todayEvents.size();
            result = Operators.compare(countValue, Operators.VALUE_TYPE_INT, triggerConditions.getOp(), triggerConditions.getValues());
        } else if ("sum".equals(triggerConditions.getAggregator())) {
            Object sumValue = sumEventAttribute(todayEvents, triggerConditions.getAttribute());
            result = Operators.compare(sumValue, Operators.VALUE_TYPE_DOUBLE, triggerConditions.getOp(), triggerConditions.getValues());
        } else {
            return false;
        }
        return result;
    }

    private static double sumEventAttribute(List<TrackEvent> events, String valueKey) {
        double sum = 0d;
        for (TrackEvent event : events) {
            // The fallback of 0 means an event without a usable value adds nothing to the sum.
            sum += event.optVariableDouble(valueKey, 0d);
        }
        return sum;
    }

    private static List<TrackEvent> filterEventsByDim(List<TrackEvent> events, List<DimFilters> dimFilters) {
        List<TrackEvent> filtersEvents = new ArrayList<>();
        for (TrackEvent event : events) {
            if (isMatch(event, dimFilters)) {
                filtersEvents.add(event);
            }
        }
        return filtersEvents;
    }

    private static boolean isMatch(TrackEvent event, List<DimFilters> dimFilters) {
        if (dimFilters == null || dimFilters.isEmpty()) {
            return true;
        }
        // Filters combine as AND. The first missing attribute, false comparison or comparison
        // error rejects the event.
        for (DimFilters filter : dimFilters) {
            String attributeValue = event.optVariableString(filter.getDim(), null);
            if (attributeValue == null) {
                return false;
            }

            try {
                boolean result = Operators.compare(attributeValue, filter.getValueType(), filter.getOp(), filter.getValues());
                if (!result) {
                    return false;
                }
            } catch (Exception e) {
                Logger.e(TAG, e);
                return false;
            }
        }
        return true;
    }

}
