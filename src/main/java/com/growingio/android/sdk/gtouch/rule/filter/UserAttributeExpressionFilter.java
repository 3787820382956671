/*
 * Decides whether the current user matches a rule's attribute expression. Each RuleExpr is reduced
 * to a boolean keyed by its symbol. Its value comes from the notification setting, the visitor
 * variables or the login-user variables obtained from BuryService, and is compared through
 * Operators. ExpressionCalculator then combines the symbols using the rule's expression.
 */
package com.growingio.android.sdk.gtouch.rule.filter;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.growingio.android.sdk.gtouch.GTouchManager;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.data.entity.RuleExpr;
import com.growingio.android.sdk.gtouch.data.entity.RuleFilters;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAttributeExpressionFilter {

    private static final String TAG = "UserAttributeExpressionFilter";

    private static final String GIO_NOTIFICATION_ENABLED = "gio_notification_enabled";

    public static boolean eval(RuleFilters filterRule) {
        try {
            // An empty expression imposes no condition, so the rule passes.
            if (TextUtils.isEmpty(filterRule.getExpr())) {
                return true;
            }

            HashMap<String, Boolean> symbolValues = new HashMap<>();

            List<RuleExpr> ruleExprs = filterRule.getExprs();

            for (RuleExpr ruleExpr : ruleExprs) {
                boolean result = ruleExprFilter(ruleExpr);
                symbolValues.put(ruleExpr.getSymbol(), result);
            }

            ExpressionCalculator expressionCalculator = new ExpressionCalculator(filterRule.getExpr(), symbolValues);
            return expressionCalculator.eval();
        } catch (Exception e) {
            // Any thrown error makes the whole rule fail.
            Logger.e(TAG, e);
            return false;
        }
    }

    private static boolean ruleExprFilter(RuleExpr ruleExpr) throws JSONException, ParseException {
        String type = ruleExpr.getType();
        Object value = null;
        // The notification key is checked before the type, and its result is compared as a string.
        if (GIO_NOTIFICATION_ENABLED.equals(ruleExpr.getKey())) {
            return Operators.compare(SystemUtil.isNotificationEnabled(GTouchManager.getInstance().getAppContext()),
                    Operators.VALUE_TYPE_STRING, ruleExpr.getOp(), ruleExpr.getValues());
        } else if ("visitorFilter".equals(type)) {
            JSONObject variables = BuryService.get().getVisitorVariable();
            if (variables == null) {
                return false;
            }
            // opt returns null when the key is absent, so only that expression fails, as in the
            // login-user branch.
            value = variables.opt(ruleExpr.getKey());
        } else if ("loginUserFilter".equals(type)) {
            JSONObject variables = BuryService.get().getLoginUserVariable();
            if (variables == null) {
                return false;
            }
            value = variables.opt(ruleExpr.getKey());
        }

        // Any other type leaves value null, so the expression fails.
        if (value != null) {
            return Operators.compare(value, ruleExpr.getValueType(), ruleExpr.getOp(), ruleExpr.getValues());
        }
        return false;
    }
}
