/*
 * Hosts a two-tab screen that switches between an upload list and a recording page inside one
 * container. onCreate builds both fragments, adds them at once with the recording one hidden, and
 * registers with EventBus. onTabClickedList then swaps which fragment is visible by index and
 * updates the tab icons and selection. The page closes only when a "closePage" message arrives,
 * because the back key is consumed, and onDestroy unregisters from the bus. The remaining
 * lifecycle overrides only wrap the base calls with NBS tracing.
 */
package com.elrirel.citiproject.upload.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.upload.fragment.RecordingFragment;
import com.elrirel.citiproject.upload.fragment.UpLoadListFragment;
import com.elrirel.citiproject.utils.CPStatusBarUtils;
import com.elrirel.citiproject.view.AndroidBug5497Workaround;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 这是上传文件列表页面
 */

@NBSInstrumented
public class UpLoadListActivity extends AppCompatActivity {

    public NBSTraceUnit _nbs_trace;
    private RecordingFragment recordingFragment;
    private UpLoadListFragment upLoadListFragment;
    /**
     * Indexed the same way as mTabs: 0 is the upload list and 1 the recording page. index and
     * currentTabIndex point into both arrays.
     */
    private Fragment[] fragments;
    private Button[] mTabs;
    /**
     * Tab chosen by the latest click. It keeps its previous value if the clicked view matches
     * neither tab id.
     */
    private int index;
    /**
     * Tab now shown. It defaults to 0, which matches the list fragment shown and tab 0 selected in
     * onCreate.
     */
    private int currentTabIndex;
    private Context mContext;

    /**
     * Local page under the app's files directory, with the part after # passed along as written.
     * It is built once, when the activity object is constructed, so MyApplication.getInstance()
     * must already return the application by then.
     */
    private String url = "file:///"+MyApplication.getInstance().getFilesDir()+"/www/index.html#us_reRecord";
    /**
     * Icon pairs for the two tabs. onTabClickedList puts the S variant on the chosen tab and the D
     * variant on the other.
     */
    private Drawable uploadListS;
    private Drawable uploadListD;
    private Drawable recordingS;
    private Drawable recordingD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that all of creation is covered;
        // activityCreateEndIns at the end of the method closes it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load_list);
        AndroidBug5497Workaround.assistActivity(this);

        CPStatusBarUtils.setWindowStatusBarColor(this, R.color.black);
        CPStatusBarUtils.setStatusTextColor(false,this);

        // Registration is paired with unregister in onDestroy. Without that, the bus would keep
        // holding and delivering to a finished activity.
        EventBus.getDefault().register(this);
        mContext = this;

        // Top padding equal to the status bar height keeps the content below the black status bar.
        int statusBarHeight = CPStatusBarUtils.getStatusBarHeight(mContext);
        View big_view = findViewById(R.id.big_view);
        big_view.setPadding(0,statusBarHeight,0,0);


        mTabs = new Button[2];
        mTabs[0] = (Button) findViewById(R.id.list_btn);
        mTabs[1] = (Button) findViewById(R.id.recording_btn);
        // Tab 0 starts selected to match currentTabIndex of 0 and the list fragment shown below.
        mTabs[0].setSelected(true);

        upLoadListFragment = new UpLoadListFragment();
        recordingFragment = new RecordingFragment();
        if (savedInstanceState != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof UpLoadListFragment) {
                    upLoadListFragment = (UpLoadListFragment) restored;
                } else if (restored instanceof RecordingFragment) {
                    recordingFragment = (RecordingFragment) restored;
                }
            }
        }
        fragments = new Fragment[]{upLoadListFragment, recordingFragment};

        // The recording page is given its URL here, before its fragment is added to the container.
        recordingFragment.goTo(url);

         uploadListS = getResources().getDrawable(R.mipmap.upload_list_s);
         uploadListD = getResources().getDrawable(R.mipmap.upload_list_d);
         recordingS = getResources().getDrawable(R.mipmap.recording_s);
         recordingD = getResources().getDrawable(R.mipmap.recording_d);

        // Both fragments are added in one transaction unless already restored with saved state,
        // and the recording one is hidden, so later
        // tab switches only toggle hide and show and each fragment keeps its state. The VdsAgent
        // calls only report each add and show together with the builder that was returned.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentTransaction listAdded = transaction;
        if (!upLoadListFragment.isAdded()) {
            listAdded = transaction.add(R.id.fragment_container, upLoadListFragment);
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment_container, upLoadListFragment, listAdded);
        }
        FragmentTransaction recordingAdded = listAdded;
        if (!recordingFragment.isAdded()) {
            recordingAdded = listAdded.add(R.id.fragment_container, recordingFragment);
            VdsAgent.onFragmentTransactionAdd(listAdded, R.id.fragment_container, recordingFragment, recordingAdded);
        }
        FragmentTransaction recordingHidden = recordingAdded.hide(recordingFragment);
        FragmentTransaction listShown = recordingHidden.show(upLoadListFragment);
        VdsAgent.onFragmentShow(recordingHidden, upLoadListFragment, listShown);
        listShown.commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     *关于订阅者方法的规则
     * ThreadMode:线程模型
     *      MAIN:表示订阅者方法在主线程(UI线程中>执行)执行(对于接收已发布的事件要求为瞬时>的订阅者方法不应该运行很长时间，以避免阻塞发布事>件线程)。
     * @param messageBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void getMessage(CPTransmitMessageBean messageBean) throws JSONException {
        // Any other id is ignored. This is the only path in the class that calls finish().
        if (messageBean.getId().equals("closePage")) {
            finish();
        }
    }

    /**
     * Maps the clicked view's id to an index, swaps the icons, and switches fragments only if the
     * index changed. For example, with the list shown (currentTabIndex 0), a click on
     * recording_btn sets index to 1, hides fragments[0], shows fragments[1] and moves the selected
     * flag to mTabs[1]. A second click on that tab sets the icons again but starts no transaction.
     */
    public void onTabClickedList(View view) {
        switch (view.getId()) {
            case R.id.list_btn:
                index = 0;
                mTabs[0].setCompoundDrawablesRelativeWithIntrinsicBounds(null,uploadListS,null,null);
                mTabs[1].setCompoundDrawablesRelativeWithIntrinsicBounds(null,recordingD,null,null);
                break;
            case R.id.recording_btn:
                index = 1;
                mTabs[0].setCompoundDrawablesRelativeWithIntrinsicBounds(null,uploadListD,null,null);
                mTabs[1].setCompoundDrawablesRelativeWithIntrinsicBounds(null,recordingS,null,null);
                break;
        }
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // Both fragments are added in onCreate, so this add runs only if one has been removed
            // since then.
            if (!fragments[index].isAdded()) {
                FragmentTransaction addTrx = trx.add(R.id.fragment_container, fragments[index]);
                VdsAgent.onFragmentTransactionAdd(trx, R.id.fragment_container, fragments[index], addTrx);
            }
            FragmentTransaction showTrx = trx.show(fragments[index]);
            VdsAgent.onFragmentShow(trx, fragments[index], showTrx);
            showTrx.commit();
        }
        // Selection is updated even when the tab did not change, which keeps mTabs[index] as the
        // one selected button.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here for both key down and key up. It never reaches onKeyDown or the
        // default back handling, so the page cannot be left with it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reports the key for tracing, then leaves the default handling in place.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restart, resume and start each wrap super between begin and end tracing calls; onStop
     * reports the stop before calling super.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
