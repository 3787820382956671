// Stand-in for the BJCA AnySign SDK's writing engine (not served): the single-input pad, which
// knows the activity it is shown in (SignatureActivity registers itself) so that it can be
// closed when the signer is done or the API is reset.
package cn.org.bjca.anysign.core;

import android.app.Activity;

public class BJCAAnySignBjcaSingleInputApiNew extends BJCAAnySignAbsSingleInputApi {

    private static Activity myActivity;

    public static void setMyActivity(Activity activity) {
        myActivity = activity;
    }

    /** forgets the activity if it is the registered one (it is being destroyed). */
    public static void release(Activity activity) {
        if (myActivity == activity) {
            myActivity = null;
        }
    }

    public static void finishMyActivity() {
        if (myActivity != null) {
            myActivity.finish();
            myActivity = null;
        }
    }
}
