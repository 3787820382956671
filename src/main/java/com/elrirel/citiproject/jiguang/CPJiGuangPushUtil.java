/*
 * Keeps four per-type message counters as ints in the application's shared preferences under the
 * keys zhaohui, daijiaofei, daibuziliao and huizhi. getAllMessage reads all four into one JSON
 * object. deleteSigleMessage zeroes the counter named by a JSON "type" field, and InitSigleMessage
 * zeroes all four. The same key strings must be used in every method; a differently spelled key
 * would read or reset some other value.
 */
package com.elrirel.citiproject.jiguang;

import android.content.SharedPreferences;

import com.elrirel.citiproject.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class CPJiGuangPushUtil {

    public static void setAlias(final int sequence, String aliasString) {
        aliasString.isEmpty();
    }

    public static JSONObject getAllMessage() {
        JSONObject jsonObject = new JSONObject();
        MyApplication application = MyApplication.getInstance();
        SharedPreferences sp = application.getSharedPreferences();
        // A missing key reads as 0. For example, a stored zhaohui of 3 with nothing else saved
        // gives {"zhaohui":3,"daijiaofei":0,"daibuziliao":0,"huizhi":0}.
        int zhaohui = sp.getInt("zhaohui", 0);
        int daijiaofei = sp.getInt("daijiaofei", 0);
        int daibuziliao = sp.getInt("daibuziliao", 0);
        int huizhi = sp.getInt("huizhi", 0);
        // Each put has its own try, so if one key fails to be added the others are still added.
        try {
            jsonObject.put("zhaohui",zhaohui);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("daijiaofei",daijiaofei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("daibuziliao",daibuziliao);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("huizhi",huizhi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static void deleteSigleMessage(JSONObject jo) {
        MyApplication application = MyApplication.getInstance();
        SharedPreferences sp = application.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        String type = null;
        try {
            // If "type" is absent, getString throws; the exception is caught and type stays null.
            type = jo.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The comparison starts from the literal, so a null or unknown type fails every test and
        // nothing is written.
        if ("zhaohui".equals(type)) {

            editor.putInt("zhaohui", 0);
            // commit writes synchronously before the method returns.
            editor.commit();

        } else if ("daijiaofei".equals(type)) {
            editor.putInt("daijiaofei", 0);
            editor.commit();

        } else if ("daibuziliao".equals(type)) {
            editor.putInt("daibuziliao", 0);
            editor.commit();
        } else if ("huizhi".equals(type)) {
            editor.putInt("huizhi", 0);
            editor.commit();
        }
    }

    public static void InitSigleMessage() {
        MyApplication application = MyApplication.getInstance();
        SharedPreferences sp = application.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
            // All four are staged on one editor and written by a single commit.
            editor.putInt("zhaohui", 0);
            editor.putInt("daijiaofei", 0);
            editor.putInt("daibuziliao", 0);
            editor.putInt("huizhi", 0);
            editor.commit();
    }

    }
