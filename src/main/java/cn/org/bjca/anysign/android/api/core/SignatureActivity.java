/*
 * Hosts a full-screen signature view with no title bar, built by SignatureViewFactory for the box
 * given by the "index" extra, in the variant named by the "type" extra. After setup it registers
 * itself with BJCAAnySignBjcaSingleInputApiNew. The factory page lives from onCreate until
 * onDestroy releases it. Each lifecycle callback is bracketed by NBS tracing calls, and the back
 * key is swallowed.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.org.bjca.anysign.core.BJCAAnySignBjcaSingleInputApiNew;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SignatureActivity extends Activity {

	public NBSTraceUnit _nbs_trace;

	private SignatureViewFactory page = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView below, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The launching intent must carry extras, since getExtras() is dereferenced directly; a
		// missing "index" reads as 0.
		int cid = this.getIntent().getExtras().getInt("index");
		String type = this.getIntent().getExtras().getString("type");
		int ret = 0;
		this.page = SignatureViewFactory.create(this);
		this.page.setIndex(cid);
		// Any type other than "sps" or "sds" skips preparation and leaves ret at 0, so the content
		// view is still set.
		if ("sps".equals(type))
			ret = this.page.prepareSpsView();
		else if ("sds".equals(type))
			ret = this.page.prepareSdsView();

		// A nonzero code is only logged: the activity stays open with no content and still
		// registers itself below.
		if(ret!=0){
			Log.e("info", ""+ret);
		} else {
			this.setContentView(this.page.getContentView());
		}

		BJCAAnySignBjcaSingleInputApiNew.setMyActivity(this);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		// Relies on onCreate having assigned page.
		this.page.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
		// Only the back key is consumed, so the user cannot leave with it; every other key returns
		// false and propagates as unhandled.
		return keyCode == KeyEvent.KEYCODE_BACK;// return true表示不执行父类的点击事件
	}
    
      @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
        
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

       @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
