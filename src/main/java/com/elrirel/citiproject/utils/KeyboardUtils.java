/*
 * Static helpers that hide the soft keyboard or test whether it is showing, both through the
 * InputMethodManager system service.
 */
package com.elrirel.citiproject.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 描述:键盘工具类
 */
public class KeyboardUtils {
    /** * 隐藏软键盘  */
    public static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Using the decor view's window token targets the whole activity window, so the keyboard
        // is hidden whichever view has focus.
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
    }
    /**
     * 判断软键盘是否正在显示，若正在显示则保持显示
     *
     * @param context
     */
    public static boolean isSHowKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only when it actually hid a keyboard, so the hide
        // works as a probe, and the keyboard is then shown again for v so it stays visible.
        if (imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
            imm.showSoftInput(v, 0);
            return true;
        }
        return false;
    }
}
