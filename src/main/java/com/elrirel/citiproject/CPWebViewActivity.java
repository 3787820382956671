/*
 * Shows a local PDF file, whose path arrives as the "url" intent extra, in a PDFView below a
 * status-bar-height top padding, with a button that closes the screen. From onCreate to onDestroy
 * the activity is subscribed to EventBus, so CPTransmitMessageBean events can close it or show and
 * hide the CPGraffiti drawing overlay. Each lifecycle override brackets its super call with
 * tracing calls. When BuildConfig.ENVIRONMENT is "2", a label also shows the environment chosen in
 * shared preferences.
 */
package com.elrirel.citiproject;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.utils.CPStatusBarUtils;
import com.elrirel.citiproject.view.AndroidBug5497Workaround;
import com.elrirel.citiproject.view.CPGraffiti;
import com.github.barteksc.pdfviewer.PDFView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class CPWebViewActivity extends BaseActivity {

	public NBSTraceUnit _nbs_trace;
	/**
	 * Taken straight from the intent extra and handed to new File, so a missing extra makes the
	 * File constructor throw NullPointerException during onCreate.
	 */
	private String url;
	private ImageView finishPage;
	private PDFView webViewLoad;
	private TextView showEnv;
	/**
	 * Hidden or shown only by "openGraffiti" events in getMessage.
	 */
	private CPGraffiti viewGraffiti;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cpweb_view);
		mContext = this;
		AndroidBug5497Workaround.assistActivity (this);
		CPStatusBarUtils.setWindowStatusBarColor(this, R.color.black);
		CPStatusBarUtils.setStatusTextColor(false,this);
		int statusBarHeight = CPStatusBarUtils.getStatusBarHeight(mContext);
		// Paired with the unregister in onDestroy; without it the bus would keep a reference to
		// the finished activity and keep delivering events to it.
		EventBus.getDefault().register(this);
		RelativeLayout layoutBig = findViewById(R.id.layout_big);
		// Top padding equal to the status bar height keeps the layout below the black status bar.
		layoutBig.setPadding(0, statusBarHeight, 0, 0);
		url = getIntent().getStringExtra("url");
		finishPage = findViewById(R.id.finish_page);
		webViewLoad = findViewById(R.id.webview_load);
		showEnv = findViewById(R.id.show_env);
		viewGraffiti = findViewById(R.id.view_graffiti);
		File pdfFile = new File(url);
		// The view reads and renders the file itself; no separate loading step is needed here.
		webViewLoad.fromFile(pdfFile).load();
		finishPage.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// The enter and exit calls bracket finish() so the click is recorded around it.
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// 测试环境下显示当前使用的环境
		if(com.elrirel.citiproject.BuildConfig.ENVIRONMENT.equals("2"))
		{
			showEnv.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility((View) showEnv, View.VISIBLE);
			// Falls back to "cl5" when no value is saved; any value outside the cases below leaves
			// the label with its layout text, and "pro" shows ENV_CL14 rather than a name matching
			// its key.
			String env = MyApplication.getInstance().getSharedPreferences().getString("properties", "cl5");
			switch (env) {
				case "clv":
					showEnv.setText("ENV_CLV");
					break;
				case "cl5":
					showEnv.setText("ENV_CL5");
					break;
				case "pre":
					showEnv.setText("ENV_PRE");
					break;
				case "pro":
					showEnv.setText("ENV_CL14");
					break;
				case "dev":
					showEnv.setText("ENV_DEV");
					break;
				case "uat3":
					showEnv.setText("ENV_UAT3");
					break;
			}
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void webViewSettings(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		//允许使用JS
		webSettings.setJavaScriptEnabled(true);
		//启用WebView内置插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		//设置是否允许WebView打开Content Providers的资源
		webSettings.setAllowContentAccess(true);
		//设置是否允许WebView打开file:///
		webSettings.setAllowFileAccess(true);
		//设置是否允许webView通过file:// URL加载的Javascript读取其他本地文件
		webSettings.setAllowFileAccessFromFileURLs(true);
		//设置是否允许webView通过file:// URL加载的Javascript访问其他的源，
		//包括其他的文件和http、https等其他的源
		webSettings.setAllowUniversalAccessFromFileURLs(true);
	}

	/**
	 * Runs on the main thread for each posted CPTransmitMessageBean. Ids other than "closePDF" and
	 * "openGraffiti" are ignored, and only an action of exactly "true" shows the overlay; any
	 * other action hides it and calls clean() on it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(CPTransmitMessageBean messageBean) {
		if(messageBean.getId().equals("closePDF")) {
			finish();
		} else if(messageBean.getId().equals("openGraffiti")) {
			if(messageBean.getAction().equals("true")) {
				viewGraffiti.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility((View) viewGraffiti, View.VISIBLE);
			} else {
				viewGraffiti.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility((View) viewGraffiti, View.GONE);
				viewGraffiti.clean();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy(), so the activity gets no events once it has been torn down.
		EventBus.getDefault().unregister(this);
		Log.i("lbw", "注销EventBus成功");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the key press but returns the default handling unchanged.
		NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// Begin before super and end after it, so the traced span covers the superclass work;
		// onResume uses the same order.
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
		// The monitor is told of the start before super runs; onStop reports the stop in the same
		// order.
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
