/*
 * Hosts a web page, passed in the launching intent's "url" extra, inside a WebView built in code,
 * with a drawing overlay that buttons or events can show and clear. onCreate sets status-bar
 * padding, a network-change receiver, event-bus registration, WebView settings and a JavaScript
 * bridge, loads the page, and sends a command message through the chat SDK to the peer id held in
 * CPPluginNameSet. Event-bus messages handled by getMessage close the screen, open a local or
 * downloaded PDF in CPWebViewActivity, or toggle the overlay. onDestroy releases the WebView, the
 * receiver, the event-bus subscription and the activity-collector entry that onCreate set up.
 */
package com.elrirel.citiproject;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.recevier.NetWorkChangReceiver;
import com.elrirel.citiproject.ui.LoadingView;
import com.elrirel.citiproject.utils.CPDestroyWebView;
import com.elrirel.citiproject.utils.CPDownloadUtils;
import com.elrirel.citiproject.utils.CPFileUtil;
import com.elrirel.citiproject.utils.CPStatusBarUtils;
import com.elrirel.citiproject.view.AndroidBug5497Workaround;
import com.elrirel.citiproject.view.CPGraffiti;
import com.elrirel.citiproject.view.CpWbeViewClients;
import com.elrirel.citiproject.view.CpWebViewChromeClients;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMWhiteboard;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@NBSInstrumented
public class DeskShareActivity extends AppCompatActivity {
    /**
     * Trace unit returned by getNbsTrace for the instrumentation; nothing in this class assigns
     * it.
     */
    public NBSTraceUnit _nbs_trace;
    private WebView webView;
    private Context mContext;
    private NetWorkChangReceiver netWorkChangReceiver;
    /**
     * Set to true only after the receiver is registered in onCreate, and onDestroy unregisters
     * only when it is set; unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean isRegistered = false;
    private RelativeLayout bigViewLayout;
    private FrameLayout loadWeb;
    private ProgressBar progressBar;
    private Button openWhiteBoard;
    private Button closeWhiteBoard;
    /**
     * Drawing overlay that sits over the page; both the close button and an openGraffiti event
     * with any action other than "true" hide it and then call clean() on it.
     */
    private CPGraffiti viewGraffiti;
    public NBSTraceUnit getNbsTrace() { return _nbs_trace; }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with activityCreateEndIns at the end of onCreate, so every step in between falls
        // inside this trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desk_share);
        // Registration with CPActivityCollector is undone by removeActivity in onDestroy, so the
        // two calls must stay balanced.
        CPActivityCollector.addActivity(this);
        if(Build.VERSION.SDK_INT >= 21){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        }
        mContext = this;
        // Must run before any event is posted for getMessage to receive it; registering the same
        // subscriber twice throws, and onDestroy unregisters it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        AndroidBug5497Workaround.assistActivity(this);
        //状态栏颜色改变
        CPStatusBarUtils.setWindowStatusBarColor(this, R.color.black);
        CPStatusBarUtils.setStatusTextColor(false,this);
        int statusBarHeight = CPStatusBarUtils.getStatusBarHeight(this);
        //视图顶部添加内边距
        bigViewLayout=findViewById(R.id.big_layout);
        // Top padding equal to the status bar height keeps the content below the black status bar
        // rather than under it.
        bigViewLayout.setPadding(0, statusBarHeight, 0, 0);
        //网络监听
        netWorkChangReceiver = new NetWorkChangReceiver();
        // Subscribes to Wi-Fi state, Wi-Fi network state and connectivity changes; the handling
        // lives in NetWorkChangReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkChangReceiver,filter);
        loadWeb = findViewById(R.id.load_web);
        progressBar = findViewById(R.id.progress_bar);
        openWhiteBoard = findViewById(R.id.open_white_board);
        closeWhiteBoard = findViewById(R.id.close_white_board);
        viewGraffiti = findViewById(R.id.view_graffiti);
        // Opening shows the overlay and the close button and hides the open button; closing
        // reverses the swap, so the two handlers keep the buttons toggled against each other.
        openWhiteBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Instrumentation enter and exit calls bracket the click body, and each VdsAgent
                // call repeats the arguments of the visibility call just before it.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                viewGraffiti.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewGraffiti, View.VISIBLE);
                closeWhiteBoard.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(closeWhiteBoard, View.VISIBLE);
                openWhiteBoard.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(openWhiteBoard, View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        closeWhiteBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                viewGraffiti.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewGraffiti, View.GONE);
                // clean() runs after the overlay is hidden, so hiding alone is not all closing
                // does.
                viewGraffiti.clean();
                closeWhiteBoard.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(closeWhiteBoard, View.GONE);
                openWhiteBoard.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(openWhiteBoard, View.VISIBLE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The WebView is created here and added to load_web; this same instance is later passed to
        // CPDestroyWebView in onDestroy.
        webView=new WebView(this);
        loadWeb.addView(webView);
        isRegistered = true;
        webViewSettings(webView);
        //设置WebViewClient
        CpWbeViewClients cpWbeViewClients = new CpWbeViewClients();
        if(!(webView instanceof WebView)){
            webView.setWebViewClient(cpWbeViewClients);
        }else {
            NBSWebLoadInstrument.setWebViewClient(webView, cpWbeViewClients);
        }
        //设置WebChromeClient视图，进度条
        CpWebViewChromeClients cpWebViewChromeClients = new CpWebViewChromeClients(progressBar,mContext,DeskShareActivity.this);
        webView.setWebChromeClient(cpWebViewChromeClients);
        VdsAgent.setWebChromeClient(webView, cpWebViewChromeClients);
        Intent intent = getIntent();
        // With no "url" extra this is null, and it is passed on to loadUrl unchanged.
        String url = intent.getStringExtra("url");
        //js交互
        webView.addJavascriptInterface(new CPJsInterface(webView), "AndroidNative");
        final CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        if(Build.VERSION.SDK_INT >= 21) instance.setAcceptThirdPartyCookies(webView, true);
        if(Build.VERSION.SDK_INT >= 21){
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all of them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Loading starts only after the settings, clients, bridge and cookie policy are in place,
        // so the first page runs under all of them.
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
        //创建一个消息cmd 屏幕共享通知
        try {
            // Builds a command message whose body is JSON text with type 4 and a text field,
            // addressed to the chat peer; any exception, JSON or SDK, is only printed, so onCreate
            // still reaches its end.
            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
//自定义字段
            JSONObject object = new JSONObject();
            object.put("type",4);
            object.put("message","当前正在屏幕共享");
// 透传消息，SDK 会把消息扔到服务器端，由服务器端转发给对端，对端 SDK 收到透传消息之后会通过 onCmdMessageReceived 这个回调把整个消息传给应用层。

            EMCmdMessageBody cmdBody = new EMCmdMessageBody(NBSJSONObjectInstrumentation.toString(object));
//发给当前环信会话的对端用户
            String id = getId();
            cmdMsg.setTo(id);
//将透传消息 body 通过 addBody 这个接口放到消息体中
            cmdMsg.addBody(cmdBody);
//调用 sendMessage 这个接口将消息发送出去
            EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        }catch (Exception e){
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }
    /**
     * Applies all page settings: JavaScript and DOM storage on, file and content access on with
     * cross-access from file URLs off, wide viewport in overview mode, text zoom fixed at 100 with
     * page zoom and visible zoom controls, and an app token appended to the user agent; a null
     * WebView is skipped.
     */
    private void webViewSettings(WebView webView){
        if (webView != null){
            WebSettings settings = webView.getSettings();
            // valueOf("HIGH") looks up the enum constant by name, the same as RenderPriority.HIGH;
            // a misspelt name would throw IllegalArgumentException at run time.
            settings.setRenderPriority(WebSettings.RenderPriority.valueOf("HIGH"));
            //允许访问content URL
            settings.setAllowContentAccess(true);
            //支持viewport元标签
            settings.setUseWideViewPort(true);
            //以概览模式加载页面
            settings.setLoadWithOverviewMode(true);
            //设置WebView能够执行javaScript脚本
            settings.setJavaScriptEnabled(true);
            //启用DOM存储
            settings.setDomStorageEnabled(true);
            // supportZoom() only reads the setting; zoom is turned on by setSupportZoom(true)
            // further down.
            settings.supportZoom();
            //使用默认缓存策略
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            //设置可以访问文件系统
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            //设置可以打开新的窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            //自动加载图片
            settings.setLoadsImagesAutomatically(true);
            //设置编码格式utf-8
            settings.setDefaultTextEncodingName("utf-8");
            // Appends the token after a space, leaving the platform user agent intact at the
            // front.
            settings.setUserAgentString(settings.getUserAgentString() + " " + "SINO_ANDROID_APP/3.0.0");
            settings.setAllowUniversalAccessFromFileURLs(false);
//文字不缩放，页面可缩放
            settings.setTextZoom(100);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(true);
        }
    }

    /**
     * 加入白板房间并加载房间地址
     */
    private void creatWhiteboard() {
        // Joins a whiteboard room named after the current user with the current access token; on
        // success the room URL replaces the page in the shared WebView, and on error a short toast
        // with the code and message is shown via runOnUiThread.
        EMClient.getInstance().conferenceManager().joinWhiteboardRoomWithName(EMClient.getInstance().getCurrentUser(),EMClient.getInstance().getAccessToken(),"123","123",new EMValueCallBack<EMWhiteboard>() {
            @Override
            public void onSuccess(EMWhiteboard emWhiteboard) {
                String roomId = emWhiteboard.getRoomId();
                String roomUrl = emWhiteboard.getRoomUrl();
                webView.loadUrl(roomUrl);
                VdsAgent.loadUrl(webView, roomUrl);
            }

            @Override
            public void onError(final int error, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(getApplicationContext(),getString(R.string.Join_failed)+":"+error+":"+errorMsg,Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
            }
        });
    }

    /**
     * 获取环信id
     */
    private String getId() {
        // Logs and returns the static peer id exactly as it stands at call time, with no check on
        // its value.
        Log.i("lbw", "环信id :"+CPPluginNameSet.huanXinToId);
        return CPPluginNameSet.huanXinToId;
    }
    /**
     * 处理关闭窗口、打开本地文件和涂鸦开关的消息
     * @param message
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void getMessage(CPTransmitMessageBean message) {
        // Dispatches on the id: "close" posts a closePDF event to other subscribers and then
        // finishes; "openLocalURLs" treats the message text as a PDF URL; "openGraffiti" shows the
        // overlay only when the action is exactly "true". Unknown ids are ignored, a null id
        // throws NullPointerException here, and the MAIN thread mode lets views be touched
        // directly.
        if(message.getId().equals("close")){
            EventBus.getDefault().post(new CPTransmitMessageBean("closePDF", "", ""));
            finish();
        }else if (message.getId().equals("openLocalURLs")) {
            download(message.getMessage());
        }else if (message.getId().equals("openGraffiti")) {
            Log.e("lbw", "openGraffiti----"+message.getAction()+"-----------------");
            if (message.getAction().equals("true")){
                viewGraffiti.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewGraffiti, View.VISIBLE);
            }else {
                viewGraffiti.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewGraffiti, View.GONE);
                viewGraffiti.clean();
            }
        }
    }

    /**
     * Resolves a URL to a cached PDF under the app files directory, named by CPFileUtil.md5 of the
     * URL; an existing file opens CPWebViewActivity at once, otherwise it is downloaded first and
     * the same path is opened on success.
     */
    private void download(String url) {
        String fileName = CPFileUtil.md5(url);
        Log.i("uas","下载PDF的url："+fileName);
        // The trailing slash makes strPath + strFile a full path: a hash h gives
        // <filesDir>/downloadPDF/h.pdf, which is both the download target and the "url" extra.
        String strPath = mContext.getFilesDir()+"/downloadPDF/";
        String strFile =fileName+".pdf";
        File file = new File(strPath,strFile);
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_layout, null, false);
        final LoadingView load = popupView.findViewById(R.id.loading_view);

        // Full-screen focusable popup holding the loading view; it appears only when progress
        // updates arrive, so a cached file never shows it.
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        //点击其他区域是否关闭
        window.setOutsideTouchable(true);
        //是否响应触摸事件
        window.setTouchable(true);
//判断文件是否存在
        if (file.exists()){
            Intent intent = new Intent(DeskShareActivity.this, CPWebViewActivity.class);
            intent.putExtra("url", strPath + strFile);
            startActivity(intent);
        }else {

//文件不存在走下载
            CPDownloadUtils.download(url, strPath, strFile, new CPDownloadUtils.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(String path) {
                    Log.i("uas", "onDownloadSuccess: " + path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            window.dismiss();
                        }
                    });
                    // 下载完成进行相关逻辑操作
                    Intent intent = new Intent(DeskShareActivity.this, CPWebViewActivity.class);
                    intent.putExtra("url", strPath + strFile);
                    startActivity(intent);
                }

                @Override
                public void onDownloading(final int progress) {
                    Log.d("uas", "onDownloading: " + progress);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("uas", "onDownloading: " + progress);

                            load.setText("加载中"+progress+"%");
//弹出窗口
                            window.showAsDropDown(popupView);
                            VdsAgent.showAsDropDown(window, popupView);
                            if (progress==100){
//关闭窗口
                              window.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(String msg) {
                    Log.d("uas", "onDownloadFailed: " + msg);
                    // On failure the popup is dismissed and a short toast is shown; no activity is
                    // opened and no cached file is reused.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            window.dismiss();
                            Toast toast = Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    });
                }
            });
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming KEYCODE_BACK here stops it from reaching onKeyDown or the default back
        // handling, so this screen closes through a "close" event or another finish call rather
        // than the back key.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onDestroy() {
        // The WebView is torn down first; the receiver is unregistered only when isRegistered is
        // set, and the event-bus and collector registrations are released after super.onDestroy.
        CPDestroyWebView.destroyWebView(webView);
        if (isRegistered){
            unregisterReceiver(netWorkChangReceiver);
        }
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        CPActivityCollector.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Records the key for instrumentation and then uses default handling; back key presses
        // never reach here because dispatchKeyEvent consumes them.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        // Each lifecycle override below only brackets its super call with instrumentation calls
        // and adds no other behaviour.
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
