/*
 * The phone maker whose ROM the app runs on; PushRegisterFactory picks a push channel by it.
 * OTHER is any ROM without its own push channel.
 */
package com.growingio.android.sdk.gpush.core;

public enum RomCompany {
    XIAOMI, HUAWEI, MEIZU, OPPO, VIVO, OTHER
}
