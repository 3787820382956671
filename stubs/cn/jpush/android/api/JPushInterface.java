// Stand-in for the JPush Android client (not served): the constant the app's receiver reads, the
// extra under which the push SDK hands a custom message to the app's receiver. A run or test
// delivers the push broadcast as the SDK would.
package cn.jpush.android.api;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
}
