/*
 * Evaluates a boolean expression such as (a||b)&&c, looking its symbols up in a precomputed map.
 * calculate splits the text into tokens and converts them to postfix with a shunting-yard pass
 * over two string stacks. It then reverses the result so the first postfix token is on top, and
 * postfixExp folds the tokens with a boolean stack. eval wraps calculate so that any malformed
 * expression yields false.
 */
package com.growingio.android.sdk.gtouch.rule.filter;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import java.util.Map;
import java.util.Stack;

class ExpressionCalculator {

    private static final String TAG = "ExpressionCalculator";

    private static final String LEFT_PARENTHESES = "(";
    private static final String RIGHT_PARENTHESES = ")";
    private static final String AND = "&&";
    private static final String OR = "||";
    private final String mExpression;
    private final Map<String, Boolean> mSymbolValues;

    ExpressionCalculator(String calculation, Map<String, Boolean> symbolEvaluator) {
        mExpression = calculation;
        mSymbolValues = symbolEvaluator;
    }

    boolean eval() {
        try {
            return calculate();
        } catch (Exception e) {
            Logger.e(TAG, "Expression is ERROR! expression is " + mExpression);
            return false;
        }
    }

    boolean calculate() {
        // Without an expression or any symbol values there is nothing to evaluate, so the result
        // is false.
        if (TextUtils.isEmpty(mExpression) || mSymbolValues == null || mSymbolValues.isEmpty()) {
            return false;
        }

        Stack<String> output = new Stack<>();
        Stack<String> operators = new Stack<>();

        //用空格分割
        String[] elements = mExpression
                .replace(" ", "")
                .replace(OR, " " + OR + " ")
                .replace(AND, " " + AND + " ")
                .replace(LEFT_PARENTHESES, " " + LEFT_PARENTHESES + " ")
                .replace(RIGHT_PARENTHESES, " " + RIGHT_PARENTHESES + " ")
                .split(" ");

        // Spaces are removed before splitting, so a symbol can never contain one. Empty tokens
        // from adjacent separators are skipped.
        for (String ele : elements) {
            if (AND.equals(ele) || OR.equals(ele)) {
                if (operators.empty()) {
                    operators.push(ele);
                } else {
                    // A new operator pops every operator down to the nearest parenthesis. So &&
                    // and || share one precedence and group left to right: a||b&&c becomes a b ||
                    // c &&, that is (a||b)&&c.
                    while (!operators.empty() && !LEFT_PARENTHESES.equals(operators.peek())) {
                        output.push(operators.pop());
                    }
                    operators.push(ele);
                }
            } else if (LEFT_PARENTHESES.equals(ele)) {
                operators.push(ele);
            } else if (RIGHT_PARENTHESES.equals(ele)) {
                // An unmatched ")" empties the stack and makes peek throw, which eval turns into
                // false.
                while (!LEFT_PARENTHESES.equals(operators.peek())) {
                    output.push(operators.pop());
                }
                operators.pop();
            } else if (!TextUtils.isEmpty(ele)) {
                output.push(ele);
            }
        }

        while (!operators.empty()) {
            output.push(operators.pop());
        }

        // Reversing puts the first postfix token on top, so postfixExp can pop the tokens in
        // order.
        while (!output.empty()) {
            operators.push(output.pop());
        }

        return postfixExp(operators);
    }


    private boolean postfixExp(Stack<String> postfixElements) {
        Stack<Boolean> stack = new Stack<>();
        while (!postfixElements.isEmpty()) {
            String ele = postfixElements.pop();
            if (AND.equals(ele)) {
                // An operator without two operands makes pop throw, and eval then returns false.
                Boolean second = stack.pop();
                Boolean first = stack.pop();
                stack.push(first && second);
            } else if (OR.equals(ele)) {
                Boolean second = stack.pop();
                Boolean first = stack.pop();
                stack.push(first || second);
            } else {
                stack.push(getSymbolValue(ele));
            }
        }
        return stack.pop();
    }

    private Boolean getSymbolValue(String symbol) {
        Boolean value = mSymbolValues.get(symbol);
        // A symbol absent from the map counts as false.
        if (value == null) {
            return false;
        } else {
            return value;
        }
    }

}
