/*
 * Reports one of two outcomes: onSuccess with a typed result, or onFeild with error text.
 */
package com.elrirel.citiproject.callback;

public interface CpCallBack<T> {
    void onSuccess(T result);
    void onFeild(String err);
}
