// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): the error codes the
// stand-in passes to onError / onDisconnected / HyphenateException.
package com.hyphenate;

public class EMError {
    public static final int EM_NO_ERROR = 0;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int SERVER_NOT_REACHABLE = 300;
    public static final int GROUP_INVALID_ID = 600;
    public static final int CALL_INVALID_ID = 800;
    public static final int CALL_BUSY = 802;
    public static final int CALL_CONFERENCE_NO_EXIST = 818;
    public static final int CALL_CONFERENCE_PASSWORD_ERROR = 819;
    public static final int CALL_CONFERENCE_NOT_JOINED = 820;
    public static final int CALL_CONFERENCE_STREAM_NO_EXIST = 821;
}
