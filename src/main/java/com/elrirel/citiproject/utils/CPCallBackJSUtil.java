/*
 * Sends native results back to the page in a WebView by running calls to the global JavaScript
 * functions success, error, successBack and successInitProject. Each method turns its payload into
 * JSON text, logs it under the tag "uas", then moves to the UI thread through the Activity that
 * owns the WebView before running the script, because WebView methods must be called on that
 * thread. Methods that take a key and a JSONObject wrap both into a two-element array, so the page
 * gets the object's JSON text as a string, followed by the key. All methods are static and share
 * no state.
 */
package com.elrirel.citiproject.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回调js Function
 */
@NBSInstrumented
public class CPCallBackJSUtil {

    /**
     * Requires webView.getContext() to be an Activity, since the context is cast to one before
     * scheduling; the script runs later on the UI thread, not before this method returns.
     */
    public static void callBackJs(WebView webView, String key, JSONObject params, boolean isSuccess) {
        String jsonStr;
        // A JSONObject argument is serialized through NBSJSONObjectInstrumentation.toString rather
        // than directly.
        if (!(params instanceof JSONObject)){
            jsonStr=params.toString();
        }else{
            jsonStr=NBSJSONObjectInstrumentation.toString(params);
        }
        // For params {"a":1} and key "k" the list becomes the array ["{\"a\":1}","k"], and the
        // page runs success(["{\"a\":1}","k"]), so the first element reaches JavaScript as a
        // string that must be parsed again.
        List<String> list = new ArrayList<>();
        list.add(jsonStr);
        list.add(key);
        JSONArray jsonArray = new JSONArray(list);
        String str;
        if (!(jsonArray instanceof JSONArray)){
            str=jsonArray.toString();
        }else{
            str=NBSJSONArrayInstrumentation.toString(jsonArray);
        }
        Log.i("uas","11==callBackJs: "+str);
        if (isSuccess) {
            Log.i("uas", "回调成功！！");
            // Only this method checks for a null webView; in that case it logs and schedules
            // nothing.
            if (webView != null) {
                ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("uas", "回调的success");
                        // The result of the script is passed to an empty callback, so nothing the
                        // page returns reaches native code.
                        webView.evaluateJavascript("javascript:success(" + str + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                });
            }
        } else {
            Log.i("uas", "回调失败！！");
            if (webView != null) {
                ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure path runs the script as a javascript: URL through loadUrl,
                        // and then hands the same URL to VdsAgent.loadUrl, instead of using
                        // evaluateJavascript.
                        String url = "javascript:error(" + str + ")";
                        webView.loadUrl(url);
                        VdsAgent.loadUrl((View) webView, url);
                    }
                });
            }
        }
    }
    /**
     * 回调js的successBack方法
     */
    public static void callBackJsE(WebView webView, JSONArray params){
        // The payload is logged twice, here on its own and below with a prefix.
        Log.i("uas",(!(params instanceof JSONArray)?params.toString():NBSJSONArrayInstrumentation.toString(params)));
        String str;
        if (!(params instanceof JSONArray)){
            str=params.toString();
        }else{
            str=NBSJSONArrayInstrumentation.toString(params);
        }
        Log.i("uas", "callBackJsE===callBackJs: " + str);
        ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole array is passed unchanged as the single argument of successBack, with
                // no key added.
                webView.evaluateJavascript("javascript:successBack(" + str + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
    }

    /**
     * 回调JS的Function
     */
    public static void callBackJsXBT(WebView webView, String key, JSONObject params, boolean isSuccess) {
        // Builds the same two-element array as callBackJs, but both outcomes go through loadUrl,
        // and webView is used without a null check.
        String jsonStr;
        if (!(params instanceof JSONObject)){
            jsonStr=params.toString();
        }else{
            jsonStr=NBSJSONObjectInstrumentation.toString(params);
        }
        List<String> list = new ArrayList<>();
        list.add(jsonStr);
        list.add(key);
        JSONArray jsonArray = new JSONArray(list);
        String str;
        if (!(jsonArray instanceof JSONArray)){
            str=jsonArray.toString();
        }else{
            str=NBSJSONArrayInstrumentation.toString(jsonArray);
        }
        Log.i("uas", "callBackJs: " + str);
        if (isSuccess) {
            Log.i("uas", "回调成功！！");
            ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("uas", "回调的success");
                    String url = "javascript:success(" + str + ")";
                    webView.loadUrl(url);
                    VdsAgent.loadUrl((View) webView, url);
                }
            });
        } else {
            Log.i("uas", "回调失败！！");
            ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:error(" + str + ")";
                    webView.loadUrl(url);
                    VdsAgent.loadUrl((View) webView, url);
                }
            });
        }
    }

    /**
     * Signals the end of initialization by calling successInitProject with no arguments, and then
     * hands the same URL to VdsAgent.loadUrl.
     */
    public static void callBackJs(WebView webView){
        ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:successInitProject()");
                VdsAgent.loadUrl((View) webView, "javascript:successInitProject()");
            }
        });
    }
    /**
     * 回调JS的Function
     */
    public static void callBackSuccess(WebView webView, JSONArray params) {
        // Unlike callBackJs, the caller's array is sent as it is, so the caller decides the shape
        // that success receives.
        String str;
        if (!(params instanceof JSONArray)){
            str=params.toString();
        }else{
            str=NBSJSONArrayInstrumentation.toString(params);
        }
        Log.i("uas", "callBackSuccess=====callBackJs: " + str);

        ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:success(" + str + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
    }
    /**
     * 回调JS的Function
     */
    public static void callBackSucces(WebView webView, com.alibaba.fastjson.JSONArray params) {
        // This array is a fastjson JSONArray, and its toString is called inside run, so changes
        // made to params before the UI thread runs the task appear in the script.
        Log.i("uas", "callBackJs: " + params);
        ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:success(" + params.toString() + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
    }

    /**
     * 回调JS的Function
     */
    public static void callBackError(WebView webView, String key, String msg) {
        // The string "[]" fills the payload slot, so error receives ["[]","k"] for key "k", the
        // same shape as the error calls that carry a payload.
        List<String> list = new ArrayList<>();
        list.add("[]");
        list.add(key);
        JSONArray jsonArray = new JSONArray(list);
        String str;
        if (!(jsonArray instanceof JSONArray)){
            str=jsonArray.toString();
        }else{
            str=NBSJSONArrayInstrumentation.toString(jsonArray);
        }
        Log.i("uas", "callBackJs: " + str);
        // The catch covers only the context cast and the scheduling; an exception thrown inside
        // run happens later on the UI thread and is not caught here.
        try {
            ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:error(" + str + ")";
                    webView.loadUrl(url);
                    VdsAgent.loadUrl((View) webView, url);
                }
            });
        } catch (Exception e) {
        }
    }
}
