// Stand-in for the BJCA AnySign SDK plug-in (not served): the SDK's camera screen. The code only
// checks by name whether the app declares it; this app does not, so nothing opens it.
package cn.org.bjca.anysign.android.api.plugin;

import android.app.Activity;

public class CameraActivity extends Activity {
}
