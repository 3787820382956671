/*
 * Compares a value against one or more target strings under a named operator, after converting
 * both sides to the type named by valueType. The public compare dispatches by type. Int and double
 * parse to Double, dates parse as yyyyMMdd and compare as epoch milliseconds, and strings compare
 * directly. The private overloads then apply the operator. A string checked with an ordering
 * operator is run again as a double comparison, so numeric text can still be range-checked.
 */
package com.growingio.android.sdk.gtouch.rule.filter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Operators {

    public static final String VALUE_TYPE_STRING = "string";

    public static final String VALUE_TYPE_INT = "int";
    public static final String VALUE_TYPE_DOUBLE = "double";
    public static final String VALUE_TYPE_DATE = "date";

    private static final String OPERATOR_GREATER = ">";
    private static final String OPERATOR_GREATER_EQUAL = ">=";

    private static final String OPERATOR_EQUAL = "==";
    private static final String OPERATOR_NOT_EQUAL = "!=";

    private static final String OPERATOR_LESS = "<";
    private static final String OPERATOR_LESS_EQUAL = "<=";

    private static final String OPERATOR_CONTAINS = "in";
    private static final String OPERATOR_NOT_CONTAINS = "not in";

    private static final String OPERATOR_BETWEEN = "between";

    public static boolean compare(Object value, String valueType, String op, List<String> targetValues)
            throws NumberFormatException, ParseException {
        // Missing targets or a missing value always fail. Parse failures are thrown to the caller
        // instead.
        if (targetValues == null || targetValues.isEmpty() || value == null) {
            return false;
        }
        String valueStr = value.toString();

        if (VALUE_TYPE_STRING.equals(valueType)) {
            return compare(value.toString(), op, targetValues);
        } else if (VALUE_TYPE_INT.equals(valueType) || VALUE_TYPE_DOUBLE.equals(valueType)) {
            List<Double> targetValuesLong = new ArrayList<>(targetValues.size());
            for (String v : targetValues) {
                // Int targets are parsed as Double as well, so "3" and "3.0" compare equal.
                targetValuesLong.add(Double.valueOf(v));
            }
            return compare(Double.valueOf(valueStr), op, targetValuesLong);
        } else if (VALUE_TYPE_DATE.equals(valueType)) {
            List<Date> targetValuesLong = new ArrayList<>(targetValues.size());
            for (String v : targetValues) {
                // A target that cannot be parsed with the pattern throws ParseException out of
                // compare.
                Date targetV = new SimpleDateFormat("yyyyMMdd").parse(v);
                targetValuesLong.add(targetV);
            }
            Date valueDate = new SimpleDateFormat("yyyyMMdd").parse(valueStr);
            return compare(valueDate, op, targetValuesLong);
        }
        // An unknown or null value type falls back to string comparison.
        return compare(value.toString(), op, targetValues);
    }

    private static boolean compare(Date value, String op, List<Date> targetValues) {
        List<Double> targetValuesLongs = new ArrayList<>(targetValues.size());
        for (Date date : targetValues) {
            targetValuesLongs.add((double) date.getTime());
        }
        return compare((double) value.getTime(), op, targetValuesLongs);
    }

    private static boolean compare(Double value, String op, List<Double> targetValues) {
        if (OPERATOR_GREATER.equals(op)) {
            // Single-value operators read only the first target and ignore any others.
            return value > targetValues.get(0);
        } else if (OPERATOR_GREATER_EQUAL.equals(op)) {
            return value >= targetValues.get(0);
        } else if (OPERATOR_EQUAL.equals(op)) {
            // Equality uses Double.equals, unlike ==, so 0.0 and -0.0 differ and NaN equals NaN.
            return value.equals(targetValues.get(0));
        } else if (OPERATOR_NOT_EQUAL.equals(op)) {
            return !value.equals(targetValues.get(0));
        } else if (OPERATOR_LESS.equals(op)) {
            return value < targetValues.get(0);
        } else if (OPERATOR_LESS_EQUAL.equals(op)) {
            return value <= targetValues.get(0);
        } else if (OPERATOR_CONTAINS.equals(op)) {
            // "in" and "not in" test membership across all targets.
            return targetValues.contains(value);
        } else if (OPERATOR_NOT_CONTAINS.equals(op)) {
            return !targetValues.contains(value);
        } else if (OPERATOR_BETWEEN.equals(op)) {
            // between needs a lower and an upper bound and includes both ends. With targets
            // ["1","5"], 5 passes and 5.5 fails.
            if (targetValues.size() < 2) {
                return false;
            }
            Double downLimit = targetValues.get(0);
            Double upLimit = targetValues.get(1);
            return value >= downLimit && value <= upLimit;
        }
        // Unrecognised operators always fail.
        return false;
    }

    private static boolean compare(String value, String op, List<String> targetValues) throws ParseException {
        if (OPERATOR_EQUAL.equals(op)) {
            return value.equals(targetValues.get(0));
        } else if (OPERATOR_NOT_EQUAL.equals(op)) {
            return !value.equals(targetValues.get(0));
        } else if (OPERATOR_CONTAINS.equals(op)) {
            return targetValues.contains(value);
        } else if (OPERATOR_NOT_CONTAINS.equals(op)) {
            return !targetValues.contains(value);
        } else if (OPERATOR_GREATER.equals(op)
                || OPERATOR_GREATER_EQUAL.equals(op)
                || OPERATOR_LESS.equals(op)
                || OPERATOR_LESS_EQUAL.equals(op)
                || OPERATOR_BETWEEN.equals(op)) {
            // The value and the targets are parsed again as doubles. Non-numeric text throws
            // NumberFormatException.
            return compare(value, VALUE_TYPE_DOUBLE, op, targetValues);
        }
        return false;
    }
}
