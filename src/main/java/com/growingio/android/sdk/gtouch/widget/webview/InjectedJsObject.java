/*
 * Exposes a small native bridge to page JavaScript: read-only SDK details and a gio entry point
 * that forwards 'track' calls to BuryService. injectedJsFun returns a script that defines
 * window.gio. That function turns each non-string argument into JSON text before handing the array
 * to the bridge. gio then takes the first element as the function name, and track reads the rest
 * according to how many remain.
 */
package com.growingio.android.sdk.gtouch.widget.webview;

import android.webkit.JavascriptInterface;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.GTouchSdk;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 注入的 js 对象 。
 */
@SuppressWarnings("unused")
class InjectedJsObject {
    private static final String TAG = "InjectedJsObject";

    private static final String FUN_TRACK = "track";

    /**
     * BaseWebView registers the bridge under this name.
     */
    static String getJsObjectName() {
        return GTouchSdk.getSdkName();
    }

    @JavascriptInterface
    public String getDevicePlatform() {
        return "Android";
    }

    @JavascriptInterface
    public String getVersionName() {
        return GTouchSdk.getVersionName();
    }

    @JavascriptInterface
    public int getVersionCode() {
        return GTouchSdk.getVersionCode();
    }

    @JavascriptInterface
    public void gio(String[] args) {
        // Null or empty arrays are ignored; the list is logged, and any function name other than
        // 'track' is then dropped.
        if (args == null || args.length == 0) {
            return;
        }
        // The values are copied into an ArrayList because a list from Arrays.asList does not
        // support remove.
        List<String> argList = new ArrayList<>(args.length);
        argList.addAll(Arrays.asList(args));
        Logger.d(TAG, "JavascriptInterface gio argList: " + argList.toString());
        String fun = argList.remove(0);
        if (FUN_TRACK.equals(fun)) {
            track(argList);
        }
    }

    private void track(List<String> argList) {
        try {
            // args: "eventName", doubleValue, "jsonString"
            String event = null;
            JSONObject jsonObject = null;

            // Example: gio('track','buy',{a:1}) arrives here as ['buy','{"a":1}'] and takes the
            // two-argument case.
            switch (argList.size()) {
                case 0:
                    return;

                case 1:
                    event = argList.get(0);
                    break;

                case 2:
                    event = argList.get(0);
                    jsonObject = new JSONObject(argList.get(1));
                    break;

                case 3:
                    event = argList.get(0);
                    // Parsed only to reject a non-numeric middle argument; a bad value throws, and
                    // nothing is tracked.
                    Double.parseDouble(argList.get(1)); // 暂时忽略这个参数
                    jsonObject = new JSONObject(argList.get(2));
                    break;

                // Four or more arguments fall through with a null event and no attributes, and are
                // still sent.
                default:
                    break;
            }
            BuryService.get().trackImmediately(event, jsonObject, null);
        } catch (Exception e) {
            // Bad JSON or a bad number is logged, and the event is dropped.
            Logger.e(TAG, e);
        }
    }

    /**
     * Run either through evaluateJavascript or as a 'javascript:' URL; the script calls the bridge
     * by the global name 'GTouchSdk'.
     */
    static String injectedJsFun() {
        return "javascript:(function () {\n" +
                "  console.log(\"gio map successfully\")\n" +
                "  window.gio = function () {\n" +
                "    var gioArgs = []\n" +
                "    for (var i = 0; i < arguments.length; i++) {\n" +
                "      var arg = arguments[i]\n" +
                "      if (typeof (arg) !== 'string') {\n" +
                "        gioArgs[i] = JSON.stringify(arg)\n" +
                "      } else {\n" +
                "        gioArgs[i] = arg\n" +
                "      }\n" +
                "    }\n" +
                "    GTouchSdk.gio(gioArgs)\n" +
                "  }\n" +
                "})()";
    }
}
