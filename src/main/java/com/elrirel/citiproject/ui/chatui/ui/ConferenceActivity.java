/*
 * Runs a multi-party video conference screen for the local user and up to two remote participants,
 * on top of the EMClient conference manager. An invitee first sees a ringing answer/reject view.
 * Answering joins the conference, publishes the local camera stream and starts a one-second call
 * timer. A creator instead picks invitees, then creates the conference and invites them. Remote
 * streams arrive through the EMConferenceListener callbacks and go into the policy or insured
 * member view, depending on how many entries streamList holds; entry 0 is the local placeholder
 * added by publish. Other screens drive this activity through EventBus messages (hang-up, float
 * window, recording, desk share) and share state through static flags such as talking and
 * userCalling and through CPPluginNameSet fields.
 */
package com.elrirel.citiproject.ui.chatui.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.elrirel.citiproject.DeskShareActivity;
import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.bean.CPTransmitBean;
import com.elrirel.citiproject.bean.CPTransmitMessageBean;
import com.elrirel.citiproject.db.DaoMaster;
import com.elrirel.citiproject.db.DaoSession;
import com.elrirel.citiproject.db.ImCustomer;
import com.elrirel.citiproject.db.ImCustomerDao;
import com.elrirel.citiproject.db.VideoDao;
import com.elrirel.citiproject.maplocation.CPMapUtil;
import com.elrirel.citiproject.plugin.CPPluginNameSet;
import com.elrirel.citiproject.ui.HangupListener;
import com.elrirel.citiproject.ui.HuanXinHelper;
import com.elrirel.citiproject.ui.chatui.BaseActivity;
import com.elrirel.citiproject.ui.chatui.conference.CallFloatWindow;
import com.elrirel.citiproject.ui.chatui.conference.ConferenceMemberView;
import com.elrirel.citiproject.ui.chatui.conference.DeskShareWindow;
import com.elrirel.citiproject.ui.chatui.conference.ExternalAudioInputRecord;
import com.elrirel.citiproject.ui.chatui.conference.IncomingCallView;
import com.elrirel.citiproject.ui.chatui.util.PreferenceManager;
import com.elrirel.citiproject.ui.widget.EasePageIndicator;
import com.elrirel.citiproject.utils.CPMethodUtil;
import com.elrirel.citiproject.utils.CPPermissionsUtils;
import com.elrirel.citiproject.utils.CPStatusBarUtils;
import com.elrirel.citiproject.utils.PhoneStateManager;
import com.elrirel.citiproject.view.AndroidBug5497Workaround;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConference;
import com.hyphenate.chat.EMConferenceAttribute;
import com.hyphenate.chat.EMConferenceManager;
import com.hyphenate.chat.EMConferenceMember;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStreamParam;
import com.hyphenate.chat.EMStreamStatistics;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.superrtc.mediamanager.ScreenCaptureManager;
import com.superrtc.sdk.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also its own EMConferenceListener, registered in onCreate and removed in
 * onDestroy. It is also the HangupListener that HuanXinHelper calls through onHangup, which ends
 * the screen without sending a hang-up message to the peer.
 */
@NBSInstrumented
public class ConferenceActivity extends BaseActivity
	implements EMConferenceListener, HangupListener {

	/**
	 * Built from the runtime class name, so a subclass would log under its own name.
	 */
	private final String TAG = "uas---" + getClass().getSimpleName();

	/**
	 * Request code for ConferenceInviteActivity; onActivityResult reads the chosen ids from the
	 * "members" string list extra of its result.
	 */
	private final int REQUEST_CODE_INVITE = 1001;
	/**
	 * onActivityResult compares against the literal 1002 rather than this constant, so the two
	 * values must stay equal.
	 */
	private final static int REQUEST_CODE_OVERLAY_PERMISSION = 1002;

	/**
	 * Read from the "is_creator" extra in init. It decides whether init opens the invitee picker
	 * or shows the incoming-call view.
	 */
	private boolean isCreator = false;
	/**
	 * Filled only on the invitee path from the "confId" extra. joinConference uses it, and
	 * exitConference reports it to the web page.
	 */
	private String confId = "";
	/**
	 * Stays empty for a creator, so createAndJoinConference passes an empty password; an invitee
	 * gets it from the "password" extra.
	 */
	private String password = "";
	private String groupId = null;

	private ConferenceActivity activity;
	private ImageButton micSwitch;
	private ImageButton cameraSwitch;
	private TextView screenShareSwitch;
	private ImageButton changeCameraSwitch;
	private ImageButton hangupBtn;
	private ImageView backBtn;
	private ImageButton inviteBtn;
	private IncomingCallView incomingCallView;
	private AudioManager audioManager;

	private TextView membersTV, memberCountTV, callTimeView;
	/**
	 * Entry 0 is the local placeholder that addSelfToList adds in publish; later entries are
	 * remote streams in arrival order. addConferenceView picks the target view from the list size,
	 * and the float-window code walks the list from index 1 to reach only remote streams.
	 */
	private List<EMConferenceStream> streamList = new ArrayList<>();

	private TextView membersTVMain, memberCountTVMain, callTimeViewMain;
	private View stateCoverMain;	// 进入全屏模式时的背景、标题布局
	private View membersLayout;		// 正在通话中的成员布局
	private View talkingLayout;		// 当前正在说话的用户布局
	private ImageView talkingImage;	// 正在说话时的图标
	private TextView talkerTV;		// 正在说话的用户名
	private View toolsPanelView;	// 底部的工具栏

	private ImageButton scaleModeBtn, closeBtn, debugBtn, zoominBtn;
	private EasePageIndicator pageIndicator;

	/**
	 * Created at the end of init and started only after a successful create or join, so the
	 * on-screen timer counts from the moment the conference is entered.
	 */
	private TimeHandler timeHandler;

	/**
	 * Null until create or join succeeds. onActivityResult uses null to tell whether a creator
	 * still has to create the conference before inviting anyone.
	 */
	private EMConference conference;

	/** In normal mode participant's video. **/
	private EMStreamParam normalParam;
	/** In desk-share mode it should be publish desktop stream. **/
	private EMStreamParam desktopParam;

	/**
	 * Assigned to this in init. onCreate registers it with the conference manager only after init,
	 * so the registration order in onCreate matters.
	 */
	private EMConferenceListener conferenceListener;

	private int showAlert =0;
	/**
	 * Set by rejectCall and cleared again on pickup. While it is true, the "closeDeskShare" event
	 * is ignored, so a rejected call never unpublishes a desktop stream.
	 */
	private boolean onReject = false;
	/**
	 * Makes sure intentActivity runs once per share, on the first captured bitmap. It is reset
	 * when unpublish succeeds, when publishing the desktop fails, and when the share button turns
	 * sharing off.
	 */
	private boolean isDeskshareOpen = false;
	/**
	 * -1 means the call was never answered. onPickupClick sets the real start time, and
	 * exitConference adds the duration fields only when this is not -1, then resets both values to
	 * -1.
	 */
	private long startTime = -1;
	private long endTime = -1;
	/**
	 * Static, so it survives this activity instance. doShowFloatWindow leaves it holding the last
	 * stream sent to the float window. onResume and onNewIntent use it to rebind video surfaces
	 * back into the activity, then clear it.
	 */
	private static EMConferenceStream windowStream;
	/**
	 * Absolute path of the local-microphone PCM file opened by the "showText" event; filePaths
	 * holds the remote-audio file. Both are public static so code outside this class can read
	 * them.
	 */
	public static String filePath;
	public static String filePaths;
	/**
	 * True only while the incoming call is ringing. It is cleared on pickup, reject, join failure,
	 * exit and destroy.
	 */
	public static boolean userCalling =false;
	/**
	 * True from pickup until the call ends; rejectCall, exitCall, close_btn, a join error and
	 * onDestroy all reset it.
	 */
	public static boolean talking = false;
	private boolean isRecord = false;
	private boolean exitcall = false;
	/**
	 * Forwarded to CallFloatWindow.isShowPosition when the float window is built; the
	 * "showPosition" event sets it.
	 */
	private boolean isShowPosition = false;
	/**
	 * Becomes true the first time showFloatWindow runs. A later "showFloatWindow" event reopens
	 * the window only after that has happened.
	 */
	private boolean isShow = false;
	private boolean joinSussess;
	//录音功能
	private FileOutputStream fos;
	/**
	 * fos receives raw local-microphone PCM and fops receives raw remote PCM. Both are opened only
	 * by the "showText" event with action "1". The audio listeners write to them only while
	 * LaunchActivity.recordState is true, and they catch any write exception.
	 */
	private FileOutputStream fops;

	/**
	 * Creator entry point. is_creator=true makes init skip the ringing view and open the invitee
	 * picker. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
	 */
	public static void startConferenceCall(Context context, String groupId) {
		Intent i = new Intent(context, ConferenceActivity.class);
		i.putExtra("is_creator", true);
		i.putExtra("group_id", groupId);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Invitee entry point. The conference id and password wait in the intent until pickup calls
	 * joinConference. The inviter id is turned into a display name through the local customer
	 * table in init.
	 */
	public static void receiveConferenceCall(Context context,
											 String conferenceId, String password,
											 String inviter, String groupId) {
		Intent i = new Intent(context, ConferenceActivity.class);
		i.putExtra("confId", conferenceId);
		i.putExtra("password", password);
		i.putExtra("inviter", inviter);
		i.putExtra("is_creator", false);
		i.putExtra("group_id", groupId);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * The order of steps matters. The layout must be set before init looks up views. setGreenDao
	 * must run before init, because the invitee path in init queries imCustomerDao. init must run
	 * before addConferenceListener, because init is what assigns conferenceListener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_conference);
		setGreenDao();
		// Keeps the screen on and lets the ringing view appear over the lock screen and wake the
		// device.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		AndroidBug5497Workaround.assistActivity(this);
		CPStatusBarUtils.setWindowStatusBarColor(this,R.color.black);
		CPStatusBarUtils.setStatusTextColor(false,this);
		init();
		CPMapUtil.getInstance("").startLocation("isShowPosition");
		// Subscribes getMessage to EventBus; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		EMClient.getInstance().conferenceManager().addConferenceListener(conferenceListener);
		// Registers this activity with HuanXinHelper, which onDestroy balances with popActivity.
		// setHangupListener routes external hang-ups to onHangup.
		HuanXinHelper.getInstance().pushActivity(activity);
		HuanXinHelper.getInstance().setHangupListener(this);
		NBSAppInstrumentation.activityCreateEndIns();
    }

    //环信数据库建立
	private ImCustomerDao imCustomerDao;
	private DaoMaster.DevOpenHelper imHelper;
	/**
	 * Opens, creating it if needed, the "imBean" database through the generated DevOpenHelper and
	 * keeps its ImCustomerDao and the helper, which onDestroy closes. That table maps account ids
	 * (fromId) to display names (fromName) for the invite text and the member views.
	 */
	public void setGreenDao(){
		imHelper = new DaoMaster.DevOpenHelper(MyApplication.getInstance(),"imBean");
		SQLiteDatabase database = imHelper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(database);
		DaoSession daoSession = daoMaster.newSession();
		imCustomerDao = daoSession.getImCustomerDao();
	}

	/**
	 * Runs when the activity is brought back to the front, for example from the float window. It
	 * moves video that was rendered in the float window back into the activity's member views,
	 * then tears down both floating windows.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rebinding is needed only when a stream was handed to the float window and its video is
		// on. A stream that belongs to the current user rebinds the local preview.
		if (windowStream != null && !windowStream.isVideoOff()){
			boolean self = windowStream.getUsername().equals(EMClient.getInstance().getCurrentUser());
			if(self){
				EMClient.getInstance().conferenceManager().updateLocalSurfaceView(selfView.getSurfaceView());
			}else{
				// Starts at index 1 to skip the local placeholder. Each remote stream is rebound
				// to the view that matches its remembered stream id; streams that match neither id
				// are left alone.
				for (int i = 1;i <streamList.size();i++){
					String streamId = streamList.get(i).getStreamId();
					windowStream = streamList.get(i);
					Log.e("uas", "当前下表 ："+i+"streamId :" + streamId + "投保人id :" + policyStreamId +" 被保人id ： "+insuredStreamId);
					if (streamId.equals(policyStreamId)) {
						EMClient.getInstance().conferenceManager().updateRemoteSurfaceView(windowStream.getStreamId(),policyView.getSurfaceView());
					} else if(streamId.equals(insuredStreamId)) {
						EMClient.getInstance().conferenceManager().updateRemoteSurfaceView(windowStream.getStreamId(),insuredView.getSurfaceView());
					}
				}
			}
		}
		// Cleared so that the next onResume does not rebind the same stream again.
		windowStream = null;
		// The local preview is reattached every time, whether or not the float window held the
		// self stream.
		EMClient.getInstance().conferenceManager().updateLocalSurfaceView(selfView.getSurfaceView());
		CallFloatWindow.getInstance(getApplicationContext()).dismiss();
		DeskShareWindow.getInstance(getApplicationContext()).dismiss();
		// Returning to the activity ends an active desk share: the toggle is reset and the desktop
		// stream is unpublished. This needs conference to be non-null.
		if(screenShareSwitch.isActivated()){
			screenShareSwitch.setActivated(false);
			unpublish(conference.getPubStreamId(EMConferenceStream.StreamType.DESKTOP));
		}
	}

	/**
	 * Does the same surface restore as onNewIntent, rebinding each remote stream to its view by
	 * stream id. It also starts watching for system dialog closes.
	 */
	@Override
	protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        EMLog.i(TAG, "onResume: ");
        super.onResume();
        if (windowStream != null && !windowStream.isVideoOff()){
			boolean self = windowStream.getUsername().equals(EMClient.getInstance().getCurrentUser());
			if(self){
				EMClient.getInstance().conferenceManager().updateLocalSurfaceView(selfView.getSurfaceView());
			}else{
				for (int i = 1;i <streamList.size();i++){
					String streamId = streamList.get(i).getStreamId();
					if (streamId.equals(policyStreamId)) {
						EMClient.getInstance().conferenceManager().updateRemoteSurfaceView(streamId,policyView.getSurfaceView());
					} else if(streamId.equals(insuredStreamId)) {
						EMClient.getInstance().conferenceManager().updateRemoteSurfaceView(streamId,insuredView.getSurfaceView());
					}
				}
			}
		}
		windowStream = null;
		EMClient.getInstance().conferenceManager().updateLocalSurfaceView(selfView.getSurfaceView());
		CallFloatWindow.getInstance(getApplicationContext()).dismiss();
		DeskShareWindow.getInstance(getApplicationContext()).dismiss();
        // Must stay paired with unregisterHomeKeyWatcher in onPause, because unregisterReceiver
        // throws for a receiver that is not registered.
        registerHomeKeyWatcher();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
	protected void onPause() {
		super.onPause();
		unregisterHomeKeyWatcher();
	}

	//建立数据库语句块
	private VideoDao videoDao;
	/**
	 * Opens a separate "VideoBean" database in the same way as setGreenDao and keeps its VideoDao.
	 */
	public void setVideoDao(){
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,"VideoBean");
		SQLiteDatabase database = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(database);
		DaoSession daoSession = daoMaster.newSession();
		videoDao = daoSession.getVideoDao();
	}

	/**
	 * insuredView shows the second remote participant, policyView (the big view) the first remote
	 * participant, and selfView (the small view) the local camera.
	 */
	private ConferenceMemberView insuredView;
	private ConferenceMemberView policyView;
	private ConferenceMemberView selfView;
	private TextView clossBtn;
	private TextView vrBtn;
	private TextView insureBtn;
	private TextView retakeBtn;
	private TextView tvInvite;
	private TextView tvSilence;
	private TextView tvSilenceOff;
	private TextView inputProfileBtn;
	private TextView proposalBtn;
	private TextView speakerState;
	/**
	 * Ring playback. InitSounds creates both players, and stopMediaPlayer stops them and sets them
	 * to null.
	 */
	public MediaPlayer mPlayer;
	private SoundPool mSound;
	private int ringSampleId;
	private Button btnVideo;

	/**
	 * Binds every view and click handler, prepares the normal and desktop stream parameters, sets
	 * the initial audio route, and then branches on creator or invitee.
	 */
	private void init() {
		setVideoDao();
		activity = this;
		// The title bar is padded down by the status-bar height so it does not sit under the
		// status bar.
		int statusBarHeight = CPStatusBarUtils.getStatusBarHeight(this);
		RelativeLayout relativeLayout = findViewById(R.id.title_layout);
		relativeLayout.setPadding(0,statusBarHeight,0,0);
		incomingCallView = (IncomingCallView) findViewById(R.id.incoming_call_view);
		loadView = findViewById(R.id.load_view_sb);
		speakerState = findViewById(R.id.speaker_switch);
		policyView = findViewById(R.id.big_show_view);
		selfView = findViewById(R.id.small_show_view);
		btnVideo = findViewById(R.id.btn_video);
		insuredView = findViewById(R.id.three_show_view);
		clossBtn = findViewById(R.id.close_btn);
		vrBtn = findViewById(R.id.tv_vr);
		insureBtn = findViewById(R.id.tv_insure_online);
		retakeBtn = findViewById(R.id.tv_retake);
		tvInvite = findViewById(R.id.a);
		tvSilence =findViewById(R.id.btn_silence);
		tvSilence.setOnClickListener(listener);
		tvSilenceOff =findViewById(R.id.btn_silence_off);
		tvSilenceOff.setOnClickListener(listener);
		inputProfileBtn = findViewById(R.id.tv_input_profile);
		insureBtn = findViewById(R.id.tv_insure_online);
		proposalBtn = findViewById(R.id.tv_proposal);
		toolsPanelView = findViewById(R.id.layout_tools_panel);
		inviteBtn = (ImageButton) findViewById(R.id.btn_invite);
		membersTV = (TextView) findViewById(R.id.tv_members);
		memberCountTV = (TextView) findViewById(R.id.tv_member_count);
		callTimeView = (TextView) findViewById(R.id.tv_call_time);
		micSwitch = (ImageButton) findViewById(R.id.btn_mic_switch);
		cameraSwitch = (ImageButton) findViewById(R.id.btn_camera_switch);
		speakerSwitch = (TextView) findViewById(R.id.btn_speaker_switchs);
		screenShareSwitch = (TextView) findViewById(R.id.btn_share);
		changeCameraSwitch = (ImageButton) findViewById(R.id.btn_change_camera_switch);
		hangupBtn = (ImageButton) findViewById(R.id.btn_hangup);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		debugBtn = (ImageButton) findViewById(R.id.btn_debug);
		scaleModeBtn = (ImageButton) findViewById(R.id.btn_scale_mode);
		closeBtn = (ImageButton) findViewById(R.id.btn_close);
		zoominBtn = (ImageButton) findViewById(R.id.btn_zoomin);
		pageIndicator = (EasePageIndicator) findViewById(R.id.indicator);

		stateCoverMain = findViewById(R.id.state_cover_main);
		membersLayout = findViewById(R.id.layout_members);
		membersTVMain = (TextView) findViewById(R.id.tv_members_main);
		memberCountTVMain = (TextView) findViewById(R.id.tv_member_count_main);
		callTimeViewMain = (TextView) findViewById(R.id.tv_call_time_main);

		talkingLayout = findViewById(R.id.layout_talking);
		talkingImage = (ImageView) findViewById(R.id.icon_talking);
		talkerTV = (TextView) findViewById(R.id.tv_talker);

		incomingCallView.setOnActionListener(onActionListener);

		inviteBtn.setOnClickListener(listener);
		backBtn.setOnClickListener(listener);
		micSwitch.setOnClickListener(listener);
		speakerSwitch.setOnClickListener(listener);
		cameraSwitch.setOnClickListener(listener);
		screenShareSwitch.setOnClickListener(listener);
		changeCameraSwitch.setOnClickListener(listener);
		hangupBtn.setOnClickListener(listener);
		debugBtn.setOnClickListener(listener);
		scaleModeBtn.setOnClickListener(listener);
		closeBtn.setOnClickListener(listener);
		zoominBtn.setOnClickListener(listener);
		clossBtn.setOnClickListener(listener);
		insureBtn.setOnClickListener(listener);
		retakeBtn.setOnClickListener(listener);
		tvInvite.setOnClickListener(listener);
		inputProfileBtn.setOnClickListener(listener);
		proposalBtn.setOnClickListener(listener);
		btnVideo.setOnClickListener(listener);
		vrBtn.setOnClickListener(listener);
		speakerState.setOnClickListener(listener);

		conferenceListener = this;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The camera stream starts with both audio and video on. voiceSwitch and videoSwitch
		// toggle these flags later, and the phone-state callback reads them.
		normalParam = new EMStreamParam();
		normalParam.setStreamType(EMConferenceStream.StreamType.NORMAL);
		normalParam.setVideoOff(false);
		normalParam.setAudioOff(false);

		// The desktop stream is published with both flags off; startScreenCapture pushes its
		// frames separately through inputExternalVideoData.
		desktopParam = new EMStreamParam();
		desktopParam.setAudioOff(true);
		desktopParam.setVideoOff(true);
		desktopParam.setStreamType(EMConferenceStream.StreamType.DESKTOP);

		// A button shows as "activated" while its media is off, so both buttons start out not
		// activated.
		micSwitch.setActivated(normalParam.isAudioOff());
		cameraSwitch.setActivated(normalParam.isVideoOff());

		Log.e("uas","当前蓝牙耳机链接状态 ："+CPPluginNameSet.isBluetooth);
		// With Bluetooth connected, openSpeaker routes audio to SCO with the speakerphone off.
		// closeSpeaker then finds the speakerphone already off, only switches to
		// MODE_IN_COMMUNICATION, and shows speakerState. Without Bluetooth, only the speakerphone
		// is turned on.
		if(CPPluginNameSet.isBluetooth){
			openSpeaker();
			closeSpeaker();
		}else{
			openSpeaker();
		}

		groupId = getIntent().getStringExtra("group_id");
		isCreator = getIntent().getBooleanExtra("is_creator", false);
		// A creator never sees the ringing view and goes straight to choosing invitees; the
		// conference is created later, in onActivityResult.
		if (isCreator) {
			incomingCallView.setVisibility(View.GONE);
			selectUserToJoinConference();
		} else {
			Log.e("uas","现在显示---了按钮的接听页面");
			confId = getIntent().getStringExtra("confId");
			password = getIntent().getStringExtra("password");
			initLocalConferenceView();

			String inviter = getIntent().getStringExtra("inviter");
			// A missing inviter and the literal text "null" both fall back to the generic label.
			if (inviter == null) {
				incomingCallView.setInviteInfo(String.format(
						getString(R.string.tips_invite_to_join), "客户"));
			} else if (inviter.equals("null")) {
				incomingCallView.setInviteInfo(String.format(
						getString(R.string.tips_invite_to_join), "客户"));
			} else {
				// Scans every stored customer with a case-insensitive id match. If several rows
				// match, the last one's name wins; with no match, the raw inviter id is shown.
				List<ImCustomer> listIm = imCustomerDao.queryBuilder().list();
				for (int i = 0; i < listIm.size(); i++) {
					if (listIm.get(i).getFromId().equalsIgnoreCase(inviter)) {
						inviter = listIm.get(i).getFromName();
					}
				}
				incomingCallView.setInviteInfo(String.format(
						getString(R.string.tips_invite_to_join), inviter));
			}

			incomingCallView.setVisibility(View.VISIBLE);

			// Marks the ringing state before the sounds start.
			userCalling = true;
			Log.d("uas", "init: =======userCalling = true;");
			// InitSounds creates both players. PlaySound starts the SoundPool loop, and the
			// MediaPlayer is then started and looped as well, so both ring at once until
			// stopMediaPlayer runs.
			InitSounds();
			PlaySound();
			mPlayer.start();
			mPlayer.setLooping(true);

		}

		// Built here on the main thread, so its messages run on the main looper and can update the
		// call-time views directly.
		timeHandler = new TimeHandler();
	}

	private LinearLayout loadView;//加载动画

	/**
	 * Loads the same raw resource into a MediaPlayer and into a SoundPool that allows at most 4
	 * concurrent streams; ringSampleId holds the SoundPool sample id that PlaySound plays.
	 */
	private void InitSounds() {
		mPlayer = MediaPlayer.create(this, R.raw.vrno1_2);
		mSound = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		ringSampleId = mSound.load(this, R.raw.vrno1_2, 1); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
	}

	/**
	 * Plays the ring at the fraction of the current music volume, on both channels, with loop -1
	 * (repeat until stopped). Example: current volume 6 of a maximum of 15 gives 0.4 left and
	 * right.
	 */
	private void PlaySound(){
		AudioManager mgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		//返回当前AudioManager对应的音频大小
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		//返回当前AudioManager对应的最大音频大小
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		//计算得到播放音乐的音频大小值
		final float playVolume = streamVolumeCurrent / streamVolumeMax;
		// 第一个参数为共享音频文件索引，第二个参数为左声道音量，第三个参数为右声道声道，第四个参数为优先级，第五个参数为循环次数，第六个参数为速率，速率最低0.5最高为2，1代表正常速度
		mSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (status == 0 && sampleId == ringSampleId && soundPool == mSound) {
					soundPool.play(ringSampleId, playVolume, playVolume, 1, -1, 1f);
				}
			}
		});
	}

	private MediaPlayer mediaPlayer;
	/**
	 * Builds the asset-based player only once, guarded by the null check. An IOException while
	 * opening or preparing is only logged, and mediaPlayer stays null.
	 */
	private void initMediaPlayer(){
		try{
			if (mediaPlayer == null) {
				AssetFileDescriptor fd = getAssets().openFd("vrno1_2.mp3");
				mediaPlayer = new MediaPlayer();
						/* 设置Player相关位文件描述器 */
				mediaPlayer.setDataSource(fd.getFileDescriptor(),
						fd.getStartOffset(), fd.getLength());
						/* Prepare开始buffer */
				mediaPlayer.prepare();
				mediaPlayer.start();
				mediaPlayer.setLooping(true);
			}
		}catch (IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * The whole body is guarded by mSound, so a second call does nothing. Because both fields end
	 * up null, the ring cannot restart without InitSounds.
	 */
	private void stopMediaPlayer(){
		if (mSound!=null){
			mSound.pause(1);
			mSound.stop(1);
			mSound.release();
			mSound = null;
			mPlayer.pause();
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Returns the SoundPool stream id, or -1 when any exception is thrown.
	 */
	protected int playMakeCallSounds() {
		try {
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(true);
			return soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1f);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Sends an invitation whose extension JSON carries the inviter and group id. It needs
	 * conference to be set, because sendInviteMessage reads the conference id and password from
	 * it.
	 */
	private void inviteService(String inviteeUserId) {
		try {
			JSONObject object = new JSONObject();
			object.put(EXTRA_CONFERENCE_INVITER, EMClient.getInstance().getCurrentUser());
			object.put(EXTRA_CONFERENCE_GROUP_ID, groupId);
			sendInviteMessage(inviteeUserId, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the page's sendPathFragment function with a one-element JSON array holding the message
	 * object as text. Example: msg "VRHall-entryManage" gives
	 * sendPathFragment(["{\"message\":\"VRHall-entryManage\"}"]). Any exception, including one
	 * from the static webView, is only logged.
	 */
	private void sendJS(String msg){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("message",msg);
			List<String> pathFragmentList = new ArrayList<>();
			pathFragmentList.add(jsonObject.toString());
			JSONArray jsonArray = new JSONArray(pathFragmentList);
			String pathFragmentStr = jsonArray.toString();
			LaunchActivity.webView.loadUrl("javascript:sendPathFragment(" + pathFragmentStr + ")");
			Log.e("uas" ,"sendPathFragment  :"+pathFragmentStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys used in the invite extension JSON; inviteUserToJoinConference writes the same keys as
	 * literals.
	 */
	String EXTRA_CONFERENCE_INVITER = "inviter";
	String EXTRA_CONFERENCE_GROUP_ID = "group_id";
	/**
	 * Ends a call that is being declined. With flag set, a type-7 message is sent to the peer
	 * first; onHangup passes false so nothing is sent. It then silences the ring, resets the
	 * shared flags and ids, clears the stored confId, tells other screens to go back, and
	 * finishes. It never calls exitConference.
	 */
	private void rejectCall(boolean flag){
		Log.d(TAG, "rejectCall: -------------");
		try {
			//发送挂断消息给客户
			if (flag){
				CPMethodUtil.sendHXMessage(CPPluginNameSet.huanXinToId,7,"理财顾问已挂断");
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type",7);
			jsonObject.put("message","当前已挂断");
			List<String> pathFragmentList = new ArrayList<>();
			pathFragmentList.add(jsonObject.toString());
			JSONArray jsonArray = new JSONArray(pathFragmentList);
			LaunchActivity.webView.loadUrl("javascript:sendVRData(" + jsonArray.toString() + ")");
		}catch (Exception e){
			Log.i("uas","应用端给前端发送挂断信息 -- 当前崩溃日志："+e.toString());
		}
		//挂断音乐重置
		stopMediaPlayer();
		//重置信息
		onReject = true;
		talking = false;
		userCalling = false;
		CPPluginNameSet.huanXinToId ="";
		CPPluginNameSet.hxAppntNickName="";
		// Clears the confId that joinConference stores on success.
		MyApplication.getInstance().getSharedPreferences().edit().putString("confId","").commit();
		EventBus.getDefault().post(new CPTransmitMessageBean("showIndex","",""));
		//关闭会议界面
		EventBus.getDefault().post(new CPTransmitMessageBean("close","",""));
		finish();
	}

	/**
	 * 添加自己的界面
	 */
	private void initLocalConferenceView() {
		List<ImCustomer> list = imCustomerDao.queryBuilder().list();
		String currentUser = EMClient.getInstance().getCurrentUser();
		selfView.setUsername(currentUser);
		if (list.size()!=0){
			for (int i=0;i<list.size();i++){
				if (list.get(i).getFromId().equalsIgnoreCase(currentUser)){
					selfView.setUsername(list.get(i).getFromName());
					break;
				}
			}
		}else {
			selfView.setUsername(currentUser);
		}

		selfView.setVideoOff(normalParam.isVideoOff());
		selfView.setAudioOff(normalParam.isAudioOff());
		selfView.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);

		EMClient.getInstance().conferenceManager().setLocalSurfaceView(selfView.getSurfaceView());
		Log.i("uas","add第一个view");
	}

	/**
	 * Stream ids currently shown in policyView and insuredView. updateConferenceMemberView,
	 * onNewIntent and doShowFloatWindow use them to route a stream to its slot.
	 */
	private String policyStreamId;
	private String insuredStreamId;
	private int height;
	/**
	 * add a video stream to conferenceView -- 会议成员监听
	 * @param stream
	 */
	private void addConferenceView(EMConferenceStream stream) {

		String huanxinUserId = stream.getUsername();

		streamList.add(stream);
		Log.d(TAG, "addConferenceView====添加通话view -start- " + huanxinUserId+"流的个数："+streamList.size()+"======"+stream.getStreamId());
		height = selfView.getHeight();
		if(streamList.size()> 2){
			if(insuredView.getVisibility() == View.GONE){
				insuredStreamId = stream.getStreamId();
				setupStreamView(stream,insuredView,huanxinUserId);
			}else{
				if(huanxinUserId.equalsIgnoreCase(policyView.getName())){
					policyStreamId = stream.getStreamId();
					setupStreamView(stream,policyView,huanxinUserId);
				}else {
					insuredStreamId = stream.getStreamId();
					setupStreamView(stream,insuredView,huanxinUserId);
				}
			}
		}else{
			policyStreamId = stream.getStreamId();
			setupStreamView(stream,policyView,huanxinUserId);
		}

		EMLog.d(TAG, "add conference view -end-" + huanxinUserId);
	}

	/**
	 * setName keeps the raw username, which addConferenceView and updateConferenceMembers compare
	 * against. setUsername shows the display name found by a lowercase fromId lookup, or the raw
	 * username. A failure while configuring or subscribing is only logged.
	 */
	private void setupStreamView(EMConferenceStream stream,ConferenceMemberView memberView,String huanxinUserId){
		memberView.setVisibility(View.VISIBLE);
		memberView.setName(huanxinUserId);

		// unique() expects at most one customer row per lowercased id.
		ImCustomer unique = imCustomerDao.queryBuilder().where(ImCustomerDao.Properties.FromId.eq(stream.getUsername().toLowerCase())).build().unique();
		if (unique!=null){
			memberView.setUsername(unique.getFromName());
		}else{
			memberView.setUsername(stream.getUsername());
		}

		try {
			memberView.setStreamId(stream.getStreamId());
			memberView.setAudioOff(stream.isAudioOff());
			memberView.setVideoOff(stream.isVideoOff());
			memberView.setDesktop(stream.getStreamType() == EMConferenceStream.StreamType.DESKTOP);
			subscribe(stream, memberView);
		}catch (Exception e){
			Log.d(TAG, "addConferenceView: ------ subscribe(stream, memberView); :" +e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * remove a video stream from conferenceView
	 * @param stream
	 */
	private void removeConferenceView(EMConferenceStream stream) {


		try {
			int index = streamList.indexOf(stream);

			streamList.remove(stream);
		} catch (Exception e) {
			Log.d(TAG, "removeConferenceView: -======" + e.getMessage());
			e.printStackTrace();
		} finally {
			Log.d(TAG, "removeConferenceView: ------------------end");
		}

	}

	/**
	 * update the view which video stream is changed or added
	 * @param stream
	 */
	private void updateConferenceMemberView(EMConferenceStream stream) {
		Log.i("uas", "updateConferenceMemberView -- CallFloatWindow.getInstance(getApplicationContext()).update");
		try {
			//进行流在悬浮窗上的显示
			if (stream.getStreamId().equals(policyStreamId)){
				policyView.setAudioOff(stream.isAudioOff());
				policyView.setVideoOff(stream.isVideoOff());
				CallFloatWindow.getInstance(getApplicationContext()).update(stream,"policy");
			}else if(stream.getStreamId().equals(insuredStreamId)){
				insuredView.setAudioOff(stream.isAudioOff());
				insuredView.setVideoOff(stream.isVideoOff());
				CallFloatWindow.getInstance(getApplicationContext()).update(stream,"insured");
			}

		} catch (Exception e) {
			Log.d(TAG, "updateConferenceMemberView: ---------" + e.getMessage());
			e.printStackTrace();
		} finally {
			Log.d(TAG, "updateConferenceMemberView: ------------------end");
		}
	}

	private void currSpeakers(List<String> speakers) {
	}

	/**
	 * Last member list text. When the member list is empty it is not recomputed, so the views keep
	 * the previous text.
	 */
	private String membersStr;
	/**
	 * Create a conference and join it
	 */
	private void createAndJoinConference(final EMValueCallBack<EMConference> callBack) {
		boolean isRecordOnServer = PreferenceManager.getInstance().isRecordOnServer();
		boolean isMergeStream = PreferenceManager.getInstance().isMergeStream();

		EMClient.getInstance().conferenceManager().createAndJoinConference(EMConferenceManager.EMConferenceType.LargeCommunication,
				password, // 可自定义会议密码 同时支持空密码
				true, isRecordOnServer, isMergeStream, new EMValueCallBack<EMConference>() {
					@Override
					public void onSuccess(EMConference value) {
						EMLog.e(TAG, "create and join conference success");
						conference = value;

						startAudioTalkingMonitor();
						publish();
						timeHandler.startTime();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, "Create and join conference success", Toast.LENGTH_SHORT).show();
								if (callBack != null)
									callBack.onSuccess(value);
							}
						});
					}

					@Override
					public void onError(final int error, final String errorMsg) {
						EMLog.e(TAG, "Create and join conference failed error " + error + ", msg " + errorMsg);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, "Create and join conference failed error " + error + ", msg: " + errorMsg, Toast.LENGTH_LONG).show();

								if (callBack != null)
									callBack.onError(error, errorMsg);
							}
						});
					}
				});
	}

	/**
	 * Join an exist conference
	 */
	private void joinConference() {
		Log.i("uas", "当前会议id :"+confId);
		hangupBtn.setVisibility(View.VISIBLE);
		EMClient.getInstance().conferenceManager().joinConference(confId, password, new EMValueCallBack<EMConference>() {
					@Override
					public void onSuccess(EMConference value) {
						MyApplication.getInstance().getSharedPreferences().edit().putString("confId",confId).commit();
						Log.i("uas", "监听到了加入");
						conference = value;
						startAudioTalkingMonitor();
						publish();
						timeHandler.startTime();

					}

					@Override
					public void onError(int error, String errorMsg) {
						EMLog.e(TAG, "join conference failed error " + error + ", msg " + errorMsg);
						Log.i("uas", "join conference failed error " + error + ", msg " + errorMsg);
						//错误信息显示，直接挂断
						talking = false;
						userCalling = false;
						EventBus.getDefault().post(new CPTransmitBean("showAlert"," "," ","客户已挂断！"));
						finish();
					}
				});
	}


	/**
	 * When a device id has been stored, sends a CMD message of type 200 carrying that id,
	 * addressed to the current user's own account. An empty stored value sends nothing.
	 */
	private void checkOtherDevice() {
		String userId = EMClient.getInstance().getCurrentUser();
		String deviceid = MyApplication.getInstance().getSharedPreferences().getString("deviceID","");
		if(!"".equals(deviceid)){
			sendOtherDeviceHangupMsg(userId,200,deviceid);
		}
	}

	/**
	 * Joins every device id except this device's own with commas. Example: ["d1","me","d2"] with
	 * own id "me" gives "d1,d2". Lists of size 0 or 1 give "", as does a JSONException while
	 * reading the own id.
	 */
	private String combineDeviceId(List<String> result) {
		int size = result.size();
		StringBuilder devices = new StringBuilder();
		if (size > 1) {
			try {
				String mDeViceID = EMClient.getInstance().getDeviceInfo().getString("deviceid");
				Log.d(TAG, "checkOtherDevice: ======当前设备id:"+mDeViceID);
				for (int i = 0; i < size; i++) {
					String deviceUUID = result.get(i);
					Log.d(TAG, "checkOtherDevice: -----其他设备deviceID："+deviceUUID);
					if (!deviceUUID.equals(mDeViceID)) {
						devices.append(deviceUUID);
						devices.append(",");
					}
				}
				return  devices.substring(0, devices.length() - 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "" ;
	}

	/**
	 * Wraps type and message in a JSON body for a CMD (command) message sent to the given account.
	 */
	private void sendOtherDeviceHangupMsg(String from,int type,String message) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type",type);
			jsonObject.put("message",message);
			//发送挂断点对点消息
			Log.d(TAG, "sendOtherDeviceHangupMsg: ===-----"+message);
			EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
			EMCmdMessageBody cmdBody = new EMCmdMessageBody(jsonObject.toString());
			String toUsername = from; // 发送给用户username
			cmdMsg.setTo(toUsername);
			cmdMsg.addBody(cmdBody);
			EMClient.getInstance().chatManager().sendMessage(cmdMsg);
			Log.d(TAG, "sendOtherDeviceHangupMsg: ------"+cmdMsg.getBody());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 选择用户加入会议
	 */
	private void selectUserToJoinConference() {
		Intent intent = new Intent(activity, ConferenceInviteActivity.class);
		intent.putExtra("group_id", groupId);
		activity.startActivityForResult(intent, REQUEST_CODE_INVITE);
	}

	/**
	 * 邀请加入消息
	 * @param contacts
	 */
	private void inviteUserToJoinConference(ArrayList<String> contacts) {
		try {
			JSONObject object = new JSONObject();
			object.put("inviter", EMClient.getInstance().getCurrentUser());
			object.put("group_id", groupId);
			if (contacts.size() != 0){
				for (int i = 0 ;i<contacts.size();i++){
					sendInviteMessage(contacts.get(i), object.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    //选择加入的人员界面挂断时，走这个方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EMLog.i(TAG, "onActivityResult: " + requestCode + ", result code: " + resultCode);

		if (requestCode == 1002 && Build.VERSION.SDK_INT >= 23) {
			if (Settings.canDrawOverlays(activity)) {
				Log.d("uas", TAG +"===onActivityResult: ===doShowFloatWindow");
				doShowFloatWindow();
			} else {
				Toast.makeText(activity, ConferenceActivity.this.getString(R.string.alert_window_permission_denied), Toast.LENGTH_SHORT).show();
			}
			return;
		}

		boolean needFinish = false;
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					ScreenCaptureManager.getInstance().start(resultCode, data);
			} else if (requestCode == REQUEST_CODE_INVITE) {
				final ArrayList<String> members = data.getStringArrayListExtra("members");
				// Once the conference exists, later invites from btn_invite skip creation and send
				// directly.
				if (isCreator && conference == null) {
					initLocalConferenceView();
					createAndJoinConference(new EMValueCallBack<EMConference>() {
						@Override
						public void onSuccess(EMConference value) {
							inviteUserToJoinConference(members);
						}

						@Override
						public void onError(int error, String errorMsg) {

						}
					});
				} else {
					inviteUserToJoinConference(members);
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (isCreator && conference == null)
				needFinish = true;
		}

		if (needFinish) {
			finish();
		}
	}

	// ==============facilities===============

	/**
	 * 被邀请人加入会议
	 */
	private void sendInviteMessage(String to, String extension) {
		final EMConversation conversation = EMClient.getInstance().chatManager().getConversation(to, EMConversation.EMConversationType.Chat, true);
		final EMMessage message = EMMessage.createTxtSendMessage(
				getString(R.string.msg_conference_invite) + " - " + conference.getConferenceId(), to);
		message.setAttribute("conferenceId", conference.getConferenceId());
		message.setAttribute("password", conference.getPassword());
		message.setAttribute("msg_extension", extension);
		message.setMessageStatusCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				EMLog.d(TAG, "Invite join conference success");
				conversation.removeMessage(message.getMsgId());
			}

			@Override
			public void onError(int code, String error) {
				EMLog.e(TAG, "Invite join conference error " + code + ", " + error);
				conversation.removeMessage(message.getMsgId());
			}

			@Override
			public void onProgress(int progress, String status) {}
		});
		EMClient.getInstance().chatManager().sendMessage(message);
		Log.i("uas","进入了通过消息的形式邀请他人加入会议--------------------并发送了消息-------------------------");
	}


	/**
	 * Ends an answered call. It reports to the page, clears stored ids, stops the speaker monitor,
	 * timer and phone-state callback, asks the SDK to leave, and finishes in both callback
	 * outcomes. The lines after exitConference run at once, without waiting for that callback.
	 */
	private void exitConference() {
		EventBus.getDefault().post(new CPTransmitMessageBean("closePage","",""));
		speakerSwitch.setActivated(true);
		MyApplication.getInstance().isClose = false;
		//VR后台发送数据
		endTime = System.currentTimeMillis();
		JSONObject jsonObject;
		try {
			if (exitcall){

			}else{
				exitcall =false;
			}

			jsonObject = new JSONObject();
			jsonObject.put("type",7);
			jsonObject.put("message","当前已挂断");
			// Duration fields are added only for an answered call. Example: start 10:00:00 and end
			// 10:05:30 give timeLength 330 seconds. Both times are formatted as yyyy-MM-dd
			// HH:mm:ss in local time, and DateFormat.format accepts the boxed long directly.
			if (startTime != -1L){
				jsonObject.put("timeLength",(endTime-startTime)/1000);
				jsonObject.put("startTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime));
				jsonObject.put("endTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endTime));
				jsonObject.put("huanXinID",CPPluginNameSet.huanXinToId);
				jsonObject.put("confId",confId);
				jsonObject.put("client","Android");
			}

			List<String> pathFragmentList = new ArrayList<>();
			pathFragmentList.add(jsonObject.toString());

			JSONArray jsonArray = new JSONArray(pathFragmentList);

			String pathFragmentStr = jsonArray.toString();

			LaunchActivity.webView.loadUrl("javascript:sendVRData(" + pathFragmentStr + ")");
			// Resetting to -1 stops a second exit from reporting the same duration again.
			startTime = -1;
			endTime = -1;
		}catch (Exception e){
			Log.i("uas","应用端给前端发送挂断信息 -- 当前崩溃日志："+e.toString());
		}

		MyApplication.getInstance().getSharedPreferences().edit().putString("confId","").commit();
		EventBus.getDefault().post(new CPTransmitMessageBean("showIndex","",""));
		//关闭会议界面
		EventBus.getDefault().post(new CPTransmitMessageBean("close","",""));

		stopAudioTalkingMonitor();
		timeHandler.stopTime();
		// Removes the callback that publish added after the local stream went live.
		PhoneStateManager.get(this).removeStateCallback(phoneStateCallback);

		EMClient.getInstance().conferenceManager().exitConference(new EMValueCallBack() {
			@Override
			public void onSuccess(Object value) {
				if (PreferenceManager.getInstance().isExternalAudioInputResolution()) {
					ExternalAudioInputRecord.getInstance().stopRecording();
				}
				// When recording was on, asks another screen to save the video under
				// LaunchActivity.policyNo before finishing.
				if (LaunchActivity.recordState){
					//保存到本地视频
					EventBus.getDefault().post(new CPTransmitMessageBean("isSaveVideo",LaunchActivity.policyNo,""));
				}
				finish();
			}

			@Override
			public void onError(int error, String errorMsg) {
				EMLog.e(TAG, "exit conference failed " + error + ", " + errorMsg);
				if (LaunchActivity.recordState){
					//保存到本地视频
					EventBus.getDefault().post(new CPTransmitMessageBean("isSaveVideo",LaunchActivity.policyNo,""));
				}
				finish();
			}
		});
		CPPluginNameSet.huanXinToId = "";
		CPPluginNameSet.hxAppntNickName="";
		CallFloatWindow.getInstance(getApplicationContext()).dismiss();
		resetAudioManager();
	}

	/**
	 * The manager reports active speakers until stopMonitorSpeaker is called in exitConference.
	 */
	private void startAudioTalkingMonitor() {
		EMClient.getInstance().conferenceManager().startMonitorSpeaker(300);
	}

	private void stopAudioTalkingMonitor() {
		EMClient.getInstance().conferenceManager().stopMonitorSpeaker();
	}

	/**
	 * Publish local stream 启动通话
	 */
	private void publish() {

		Log.i("uas","当前进入publish的方法。");
		addSelfToList(); // 显示本地pulish的流


		EMClient.getInstance().conferenceManager().publish(normalParam, new EMValueCallBack<String>() {
			@Override
			public void onSuccess(String streamId) {
				if (PreferenceManager.getInstance().isExternalAudioInputResolution()) {
					ExternalAudioInputRecord.getInstance().startRecording();
				}
				conference.setPubStreamId(streamId, EMConferenceStream.StreamType.NORMAL);
				selfView.setStreamId(streamId);
				streamList.get(0).setStreamId(streamId);
				PhoneStateManager.get(ConferenceActivity.this).addStateCallback(phoneStateCallback);
			}

			@Override
			public void onError(int error, String errorMsg) {
				EMLog.e(TAG, "publish failed: error=" + error + ", msg=" + errorMsg);
			}
		});

		Log.i("uas","开始缓存音频流。");

		EMClient.getInstance().conferenceManager().setLocalAudioDataListener(
				new EMConferenceManager.ILocalAudioDataListener() {
					@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onLocalAudioData(byte[] bytes, int len, int samplesPersSec, int numOfChannels) {
						// Each chunk is written and flushed at once. A write before fos is opened
						// throws inside the try and is only logged.
						if (bytes != null && LaunchActivity.recordState){
							try {
								fos.write(bytes, 0, len);
								fos.flush();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
		);

		EMClient.getInstance().conferenceManager().setRemoteAudioDataListener(
				new EMConferenceManager.IRemoteAudioDataListener() {
					@Override
					public void onRemoteAudioData(byte[] data, int length, int sampleRate, int channels) {
						if (data != null && LaunchActivity.recordState) {
							try {
								fops.write(data, 0, length);
								fops.flush();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
		);
	}

	/**
	 * publish desktop while click share btn
	 */
	private void startScreenCapture() {
		ScreenCaptureManager.getInstance().init();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			if (ScreenCaptureManager.getInstance().state == ScreenCaptureManager.State.IDLE) {
				ScreenCaptureManager.getInstance().init(activity);
				ScreenCaptureManager.getInstance().setScreenCaptureCallback(new ScreenCaptureManager.ScreenCaptureCallback() {
					@Override
					public void onBitmap(Bitmap bitmap) {
						// 将捕获的bitmap上传
						EMClient.getInstance().conferenceManager().inputExternalVideoData(bitmap);

						if(!isDeskshareOpen){
							isDeskshareOpen = true;
							intentActivity();
						}
					}
				});
			}

	}

	/**
	 * On Lollipop and later the share view is null, so frames come from screen capture; earlier
	 * versions share the decor view instead. Success records the desktop publish id and starts
	 * capture. An error resets the toggle and the open flag and unpublishes the desktop id if a
	 * conference exists.
	 */
	public void publishDesktop() {
		// desktop should pass in decor view or view in acitivty, only one desktop
		// or screen share view in one conference activity
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			desktopParam.setShareView(null);
		} else
			desktopParam.setShareView(activity.getWindow().getDecorView());
		EMClient.getInstance().conferenceManager().publish(desktopParam, new EMValueCallBack<String>() {
			@Override
			public void onSuccess(String streamId) {
				Log.i("uas","publishDesktop--publish--onSuccess");
				conference.setPubStreamId(streamId,EMConferenceStream.StreamType.DESKTOP);
				startScreenCapture();
			}

			@Override
			public void onError(int error, String errorMsg) {
				isDeskshareOpen = false;
				screenShareSwitch.setActivated(false);
				if (conference != null)
					unpublish(conference.getPubStreamId(EMConferenceStream.StreamType.DESKTOP));
			}
		});
	}

	/**
	 * Waits 500 ms on a Timer thread, then opens DeskShareActivity on the local
	 * "www/index.html#VRHall-shareRcreen" page and sends this task to the back. The desk-share
	 * window is shown on the UI thread, and only if sharing is still active by then.
	 */
	private void intentActivity(){
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(getApplicationContext(), DeskShareActivity.class);
				intent.putExtra("url", "file:///" + MyApplication.getInstance().getFilesDir() + "/www/index.html#VRHall-shareRcreen");
				startActivity(intent);
				moveTaskToBack(false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(screenShareSwitch.isActivated()){
							DeskShareWindow.getInstance(getApplicationContext()).show();
						}
					}
				});
			}
		}, 500);
	}

	/**
	 * Stops screen capture only when it is running and publishId is the desktop stream's id, so
	 * unpublishing the camera stream leaves capture alone. It expects conference to be non-null.
	 * Success also stops external audio recording when that preference is on, and clears
	 * isDeskshareOpen.
	 */
	private void unpublish(String publishId) {
		Log.i("uas","停止推自己的数据："+publishId);
		if (ScreenCaptureManager.getInstance().state == ScreenCaptureManager.State.RUNNING) {
			if (!TextUtils.isEmpty(conference.getPubStreamId(EMConferenceStream.StreamType.DESKTOP))
					&& publishId.equals(conference.getPubStreamId(EMConferenceStream.StreamType.DESKTOP))) {
				// 停止截屏服务
				ScreenCaptureManager.getInstance().stop();
			}
		}
		EMClient.getInstance().conferenceManager().unpublish(publishId, new EMValueCallBack<String>() {
			@Override
			public void onSuccess(String value) {
				if (PreferenceManager.getInstance().isExternalAudioInputResolution()) {
					ExternalAudioInputRecord.getInstance().stopRecording();
				}
				isDeskshareOpen = false;
			}

			@Override
			public void onError(int error, String errorMsg) {
				EMLog.e(TAG, "unpublish failed: error=" + error + ", msg=" + errorMsg);
			}
		});
	}

	/**
	 * Renders the remote stream into the member view's surface; on success the view is tagged with
	 * the stream id. Errors are only logged.
	 */
	private void subscribe(final EMConferenceStream stream, final ConferenceMemberView memberView) {
		EMClient.getInstance().conferenceManager().subscribe(stream, memberView.getSurfaceView(), new EMValueCallBack<String>() {
			@Override
			public void onSuccess(String value) {
				memberView.setTag(stream.getStreamId());
			}

			@Override
			public void onError(int error, String errorMsg) {
				Log.d(TAG, "onError: -------" + errorMsg);
			}
		});
	}

	private void unsubscribe(EMConferenceStream stream) {
		EMClient.getInstance().conferenceManager().unsubscribe(stream, new EMValueCallBack<String>() {
			@Override
			public void onSuccess(String value) { }

			@Override
			public void onError(int error, String errorMsg) { }
		});
	}

	/**
	 * Shows speakerSwitch and hides speakerState, so exactly one of the two toggles is visible.
	 * With Bluetooth, audio goes to SCO with the speakerphone off. Otherwise SCO is stopped and
	 * the speakerphone turned on, unless it is already on.
	 */
	public void openSpeaker() {
		Log.i("uas","打开扬声器");
		speakerSwitch.setVisibility(View.VISIBLE);
		speakerState.setVisibility(View.GONE);
		if(CPPluginNameSet.isBluetooth){
			Log.i("uas","当前蓝牙链接");
			audioManager.startBluetoothSco();
			audioManager.setBluetoothScoOn(true);
			audioManager.setSpeakerphoneOn(false);
		}else{
			if (!audioManager.isSpeakerphoneOn()){
				audioManager.stopBluetoothSco();
				audioManager.setBluetoothScoOn(false);
				audioManager.setSpeakerphoneOn(true);
			}
		}
		speakerSwitch.setActivated(true);
	}

	/**
	 * Shows speakerState in place of speakerSwitch. Without Bluetooth it starts SCO with the
	 * speakerphone off. With Bluetooth it stops SCO only when the speakerphone is on. Both paths
	 * end in MODE_IN_COMMUNICATION.
	 */
	public void closeSpeaker() {
		Log.i("uas","关闭扬声器");
		speakerState.setVisibility(View.VISIBLE);
		speakerSwitch.setVisibility(View.GONE);
		//蓝牙链接
		if (!CPPluginNameSet.isBluetooth){
			audioManager.startBluetoothSco();
			audioManager.setBluetoothScoOn(true);
			audioManager.setSpeakerphoneOn(false);
		}else{
			if (audioManager.isSpeakerphoneOn()){
				audioManager.stopBluetoothSco();
				audioManager.setBluetoothScoOn(false);
				audioManager.setSpeakerphoneOn(false);
			}
		}
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		speakerSwitch.setActivated(false);
	}

	/**
	 * Swaps the silence buttons and stops voice transfer. normalParam is not changed, so selfView
	 * and the phone-state callback still see audio as on.
	 */
	public void closeMicrophone() {
		Log.i("uas","关闭麦克风");
		tvSilenceOff.setVisibility(View.VISIBLE);
		tvSilence.setVisibility(View.GONE);
		EMClient.getInstance().conferenceManager().closeVoiceTransfer();
	}

	public void openMicrophone() {
		Log.i("uas","打开麦克风");
		tvSilence.setVisibility(View.VISIBLE);
		tvSilenceOff.setVisibility(View.GONE);
		EMClient.getInstance().conferenceManager().openVoiceTransfer();
	}

	/**
	 * Flips normalParam's audio flag and the SDK's voice transfer together, then mirrors the new
	 * state on the mic button and selfView so all three stay in step.
	 */
	private void voiceSwitch() {
		if (normalParam.isAudioOff()) {
			normalParam.setAudioOff(false);
			EMClient.getInstance().conferenceManager().openVoiceTransfer();
		} else {
			normalParam.setAudioOff(true);
			EMClient.getInstance().conferenceManager().closeVoiceTransfer();
		}
		micSwitch.setActivated(normalParam.isAudioOff());
		selfView.setAudioOff(normalParam.isAudioOff());
	}

	/**
	 * Same pattern as voiceSwitch, for video: the flag, the SDK transfer, the camera button and
	 * selfView change together.
	 */
	private void videoSwitch() {
		if (normalParam.isVideoOff()) {
			normalParam.setVideoOff(false);
			EMClient.getInstance().conferenceManager().openVideoTransfer();
		} else {
			normalParam.setVideoOff(true);
			EMClient.getInstance().conferenceManager().closeVideoTransfer();
		}
		cameraSwitch.setActivated(normalParam.isVideoOff());
		selfView.setVideoOff(normalParam.isVideoOff());
	}

	private void changeCamera() {
		EMClient.getInstance().conferenceManager().switchCamera();
	}


	/**
	 * Back is honoured only while the incoming-call view is visible. dispatchKeyEvent consumes
	 * every KEYCODE_BACK event first, so this method is not reached through the key itself.
	 */
	@Override
	public void onBackPressed() {
		//不允许后退
		if(incomingCallView.getVisibility() == View.VISIBLE){
			super.onBackPressed();
		}else{
			return;
		}
	}

	/**
	 * Runs on the main thread for every CPTransmitMessageBean, branching on its id; ids that are
	 * not matched are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(CPTransmitMessageBean bean){
		if (bean.getId().equals("closeDeskShare")){
			// After a reject the screen is finishing, so a late desk-share close is dropped.
			if (onReject){
                return;
            }
			// Only an active share notifies the peer (type 8), posts "close" and unpublishes; the
			// toggle and window are reset either way.
			if (screenShareSwitch.isActivated()){
				CPMethodUtil.sendHXMessage(CPPluginNameSet.huanXinToId,8,"关闭屏幕共享");
				EventBus.getDefault().post(new CPTransmitMessageBean("close","",""));
				unpublish(conference.getPubStreamId(EMConferenceStream.StreamType.DESKTOP));
			}
			screenShareSwitch.setActivated(false);
			DeskShareWindow.getInstance(getApplicationContext()).dismiss();

		}
		//创建电话进入时，点击小按钮回到通话详情页
		else if (bean.getId().equals("showFloatWindow")){
			if(isShow){
				showFloatWindow();
			}

		}
		// 蓝牙播放状态
		else if (bean.getId().equals("isBluetooth")){
			Log.i("uas","当前蓝牙的状态 ："+CPPluginNameSet.isBluetooth);
			// Calls close before open, so the final route is whatever openSpeaker picks for the
			// current Bluetooth flag.
			if (bean.getAction().equals("true")){
				closeSpeaker();
				openSpeaker();
			}
		}
		//显示底部弹窗
		else if(bean.getId().equals("showAlert")){
			String s = bean.getAction();

			if (CallFloatWindow.getInstance(getApplicationContext()).isShowing()){
				// The action must be numeric text; anything else makes Integer.valueOf throw
				// NumberFormatException. Nothing happens unless the float window is showing.
				CallFloatWindow.getInstance(getApplicationContext()).isShowAlert(Integer.valueOf(s),bean.getMessage());
			}
		}
		//重新显示流
		else if (bean.getId().equals("showVideo")){
			Log.e("uas", "showVideo====重新显示流");
			try {
				// Turns voice and then video transfer off and on again to restart both outgoing
				// media.
				EMClient.getInstance().conferenceManager().closeVoiceTransfer();
				EMClient.getInstance().conferenceManager().openVoiceTransfer();
				EMClient.getInstance().conferenceManager().closeVideoTransfer();
				EMClient.getInstance().conferenceManager().openVideoTransfer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//是否录制
		else if (bean.getId().equals("showText")){
			Log.i("uas","showText--------------------"+bean.getAction());
			String s = bean.getMessage();
			// Action "1" starts recording. Example: message "P001" opens "P001_1.pcm" for local
			// audio and "P001_2.pcm" for remote audio in MyApplication.getFileOutPath("P001").
			// Setting recordState then lets the publish listeners write. Any other action only
			// hides the float-window controls and leaves recordState as it is.
			if(bean.getAction().equals("1")){
				Log.i("uas","showText--------------------进入if"+s);
				CallFloatWindow.getInstance(getApplicationContext()).isShowTextBtn(true);
				CallFloatWindow.getInstance(getApplicationContext()).isShowName(true);
				File file;
				try {
					file = new File(MyApplication.getFileOutPath(s), s+"_1.pcm");
					File files = new File(MyApplication.getFileOutPath(s), s+"_2.pcm");
					Log.e("uas" ,file.getAbsolutePath());
					Log.e("uas" ,"init: "+files.getAbsolutePath());
					filePath = file.getAbsolutePath();
					filePaths = files.getAbsolutePath();
					fos = new FileOutputStream(file.getAbsolutePath());
					fops = new FileOutputStream(files.getAbsolutePath());
					LaunchActivity.recordState = true;
					Log.i("uas","showText--------------------"+LaunchActivity.recordState);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				Log.i("uas","showText--------------------进入else");
				CallFloatWindow.getInstance(getApplicationContext()).isShowTextBtn(false);
				CallFloatWindow.getInstance(getApplicationContext()).isShowName(false);
			}
		}
		//处理悬浮窗小窗口
		else if (bean.getId().equals("isShow")){
			if (bean.getAction().equals("true")){
				if (CallFloatWindow.getInstance(getApplicationContext()).isShowing()){
					CallFloatWindow.getInstance(getApplicationContext()).isShowBtn(true);
				}
			}else{
				if (CallFloatWindow.getInstance(getApplicationContext()).isShowing()){
					CallFloatWindow.getInstance(getApplicationContext()).isShowBtn(false);
				}
			}
		}
		//更新小窗口定位
		else if (bean.getId().equals("showPosition")){
			String s = bean.getAction();
			Log.i("uas","showPosition :"+s);
			if (bean.getAction().equals("true")){
				isShowPosition =true;
			}else{
				isShowPosition =false;
			}
			// Location is stopped whatever the new flag value is.
			CPMapUtil.getInstance("").stopLocation();

		}else if (bean.getId().equals("exitCall")){
			// Full hang-up requested from elsewhere. It silences any ring, marks exitcall, runs
			// exitConference, then clears the peer nicknames and the "showPush" preference and
			// dismisses both floating windows.
			stopMediaPlayer();
			talking = false;
			exitcall =true;
			userCalling = false;
            Log.d("uas", TAG + "getMessage: ------exitCall==" + talking);
            exitConference();
			CPPluginNameSet.huanXinToId ="";
			CPPluginNameSet.hxAppntNickName="";
			CPPluginNameSet.hxInsureNickName="";
			MyApplication.getInstance().getSharedPreferences().edit().putBoolean("showPush",false).commit();

			CallFloatWindow.getInstance(getApplicationContext()).dismiss();
			DeskShareWindow.getInstance(getApplicationContext()).dismiss();
			finish();

		}

	}

	/**
	 * Resets the static call flags and app-name fields. It then undoes the registrations made in
	 * onCreate (conference listener, HuanXinHelper activity, EventBus) and restores normal audio.
	 * "sizeClose" is posted before EventBus.unregister, so subscribers still receive it.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().post(new CPTransmitMessageBean("sizeClose","",""));
		talking = false;
		userCalling = false;
		CPPluginNameSet.appName = "";
		CPPluginNameSet.insureName ="";

		EMClient.getInstance().conferenceManager().removeConferenceListener(conferenceListener);
		HuanXinHelper.getInstance().popActivity(activity);
		EventBus.getDefault().unregister(this);
		resetAudioManager();
		closeRecordStreams();
		imHelper.close();
		super.onDestroy();
		Log.i("uas","销毁当前页面-----conferenceActivity");
	}

	private void closeRecordStreams() {
		try {
			if (fos != null) fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (fops != null) fops.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns audio to normal mode with the microphone unmuted and the speakerphone on, and tears
	 * down SCO only when it is on. exitConference and onDestroy both call it.
	 */
	private void resetAudioManager() {
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setMicrophoneMute(false);
		audioManager.setSpeakerphoneOn(true);
		if (audioManager.isBluetoothScoOn()) {
			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
		}

		audioManager.unloadSoundEffects();
	}

	/**
	 * Conference callbacks touch views, so the work is posted with runOnUiThread.
	 */
	@Override
	public void onMemberJoined(final EMConferenceMember member) {
		Log.i("uas","有人加入的会议的回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateConferenceMembers(member.nickName);
			}
		});
	}

	// 成员退出会议
	@Override
	public void onMemberExited(final EMConferenceMember member) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateConferenceMembers(member.nickName);
				if(CPPluginNameSet.huangupFlag){
					if(EMClient.getInstance().conferenceManager().getConferenceMemberList().size()==0){
						exitConference();
					}
				}
			}
		});
	}

	/**
	 * Places the new stream in a member view. If the float window is open, showFloatWindow
	 * rebuilds it so the new stream appears there; that also moves the task to the back.
	 */
	@Override
	public void onStreamAdded(final EMConferenceStream stream) {
        Log.i("uas","有流的加入");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addConferenceView(stream);
				//悬浮窗显示时，按当前流重新刷新一次
				if (CallFloatWindow.getInstance(getApplicationContext()).isShowing()){
					final int i = streamList.indexOf(stream);
					Log.e("dev" ,"当前流的位置 ："+i);
					showFloatWindow();
				}
			}
		});
	}

	/**
	 * The toast appears for every removal. Only a stream already in streamList is dropped, after
	 * which an open float window is rebuilt from the shorter list.
	 */
	@Override
	public void onStreamRemoved(final EMConferenceStream stream) {
		Log.i("uas","有流移除");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                Toast.makeText(activity, "客户摄像头被占用,请耐心等待",Toast.LENGTH_SHORT).show();
				Log.i("uas","当前流的个数："+streamList.size()+stream.getStreamId());
				if(streamList.contains(stream)){
					int index = streamList.indexOf(stream);
					removeConferenceView(stream);
					if (CallFloatWindow.getInstance(getApplicationContext()).isShowing()){
						showFloatWindow();
					}
				}

			}
		});
	}

	@Override
	public void onStreamUpdate(final EMConferenceStream stream) {
		Log.e("uas", "onStreamUpdate ---");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateConferenceMemberView(stream);
			}
		});
	}

	/**
	 * The server ended this member's session. The floating windows are closed, the timer, speaker
	 * monitor and phone-state callback are stopped, and the screen finishes; exitConference is not
	 * called.
	 */
	@Override
	public void onPassiveLeave(final int error, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CallFloatWindow.getInstance(getApplicationContext()).dismiss();
                DeskShareWindow.getInstance(getApplicationContext()).dismiss();
                stopAudioTalkingMonitor();
                timeHandler.stopTime();
                PhoneStateManager.get(ConferenceActivity.this).removeStateCallback(phoneStateCallback);
                finish();
			}
		});
	}

	@Override
	public void onConferenceState(final ConferenceState state) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void onStreamStatistics(EMStreamStatistics statistics) {
		EMLog.i(TAG, "onStreamStatistics" + statistics.toString());
	}

	/**
	 * Overwrites the local placeholder's id, so it relies on publish having already added the
	 * entry at index 0.
	 */
	@Override
	public void onStreamSetup(String streamId) {
		streamList.get(0).setStreamId(streamId);
	}

	@Override
	public void onSpeakers(List<String> speakers) {

	}

	@Override
	public void onReceiveInvite(String confId, String password, String extension) {
	}

	@Override
	public void onRoleChanged(EMConferenceManager.EMConferenceRole role) {

	}

	@Override
	public void onAttributesUpdated(EMConferenceAttribute[] attributes) {

	}


	// ==============UI update facilities===============

	/**
	 * Animation for open debug panel
	 */
	private void openDebugPanel() {
		Animator animator = ObjectAnimator.ofFloat(toolsPanelView, "translationY", 0, toolsPanelView.getHeight());
		animator.setDuration(300).start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				toolsPanelView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	private void openToolsPanel() {
	}

	/**
	 * First reduces a JID-style name to the part between the first "_" and the first "@". Example:
	 * "app_u1@conf" gives start 3 and end 6, so "u1". It then refreshes the member texts with a
	 * count title such as "(3)", and hides each member view whose raw name equals that reduced
	 * name, together with its float-window slot.
	 */
	private void updateConferenceMembers(String memberName) {
		if (memberName.contains("_") && memberName.contains("@")){
			int start = memberName.indexOf("_");
			int end = memberName.indexOf("@");
			memberName = memberName.substring(start+1,end);
		}
		List<EMConferenceMember> members =
				EMClient.getInstance().conferenceManager().getConferenceMemberList();
		String title = "";
		if (members.size() > 0)
			title = "(" + members.size() + ")";

		if (members.size() != 0){
			try{
				membersStr = getMembersStr(members);
			}catch (Exception e){
				Log.i("uas","updateConferenceMembers" + e.toString());
				// If building the list text fails, it shows "***" instead of leaving stale text.
				membersStr = "***";
			}
		}

		membersTV.setText(membersStr);
		memberCountTV.setText(title);

		membersTVMain.setText(membersStr);
		memberCountTVMain.setText(title);


		String insuredViewTag = insuredView.getName();
		String policyViewTag = policyView.getName();
		Log.d(TAG, "updateConferenceMembers: ------membername:"+memberName +"===insuredViewTag: "+insuredViewTag+"==policyViewTag: "+policyViewTag);

		//退出个人，界面进行缩小
		 	if(memberName.equals(insuredViewTag)){
				insuredView.setVisibility(View.GONE);
				if (CallFloatWindow.getInstance(getApplicationContext()).isShowing()){
					CallFloatWindow.getInstance(getApplicationContext()).showInsureView(false);
				}
			}

			if(memberName.equals(policyViewTag)){
				policyView.setVisibility(View.GONE);
				if (CallFloatWindow.getInstance(getApplicationContext()).isShowing()){
					CallFloatWindow.getInstance(getApplicationContext()).showPolicyView(false);
				}
			}


	}

	/**
	 * Joins the user id of each member JID with ", ". Example: members "a" and "b" give "a, b";
	 * one member gives just its id, with no separator.
	 */
	private String getMembersStr(List<EMConferenceMember> members) {
		String membersStr = "";
		for (int i = 0; i < members.size(); i++) {
			EMConferenceMember member = members.get(i);
			membersStr += EasyUtils.useridFromJid(member.memberName);
			if (i < members.size() - 1) {
				membersStr += ", ";
			}
		}

		return membersStr;
	}

	private void updateConferenceTime(String time) {
		callTimeView.setText(time);
		callTimeViewMain.setText(time);
	}

	private void changeFullScreenScaleMode() {

	}

	/**
	 * Listens for CLOSE_SYSTEM_DIALOGS, which is broadcast when the system dismisses dialogs, such
	 * as on a Home press.
	 */
	private void registerHomeKeyWatcher() {
		IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		registerReceiver(homeKeyWatcher, filter);
	}

	private void unregisterHomeKeyWatcher() {
		unregisterReceiver(homeKeyWatcher);
	}

	/**
	 * On API 23 and later the overlay permission is required. When it is missing, the system
	 * settings page opens, and onActivityResult with 1002 calls doShowFloatWindow once the
	 * permission is granted. Older versions show the window directly.
	 */
	private void showFloatWindow(){
		Log.d("uas", TAG+"=== showFloatWindow: ==================================");
		isShow =true;
		if (Build.VERSION.SDK_INT >= 23) {
			if (Settings.canDrawOverlays(activity)) {
				Log.d("uas", TAG +"===showFloatWindow: ----doShowFloatWindow");
				doShowFloatWindow();
			} else {
				try {
					Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
					intent.setData(Uri.parse("package:" + activity.getPackageName()));
					activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.d("uas", TAG +"===showFloatWindow: ----0000doShowFloatWindow");
			doShowFloatWindow();
		}
	}

	/**
	 * An active desk share shows the desk-share window only. Otherwise the call window gets a self
	 * slot built from normalParam's flags, then each remote stream routed by its id; the insured
	 * slot is shown when there are more than two entries. windowStream ends up as the last stream
	 * sent, which onResume later rebinds. Finally the task moves to the back.
	 */
	private void doShowFloatWindow() {
		if(screenShareSwitch.isActivated()){
			DeskShareWindow.getInstance(getApplicationContext()).show();
		}else{
			CallFloatWindow.getInstance(getApplicationContext()).show();
			CallFloatWindow.getInstance(getApplicationContext()).isShowPosition(isShowPosition);
			//生成小弹窗，进行刷新页面
			Log.e("uas","流的个数"+streamList.size());
			if(streamList.size()>1){
                if (streamList.size()>2){
                    CallFloatWindow.getInstance(getApplicationContext()).showInsureView(true);
                }
				windowStream = new EMConferenceStream();
				windowStream.setUsername(EMClient.getInstance().getCurrentUser());
				windowStream.setVideoOff(normalParam.isVideoOff());
				windowStream.setAudioOff(normalParam.isAudioOff());
				CallFloatWindow.getInstance(getApplicationContext()).update(windowStream,"self");

				for (int i = 1; i <streamList.size();i++){
					String streamId = streamList.get(i).getStreamId();
					windowStream = streamList.get(i);
					Log.e("uas", "当前下表 ："+i+"streamId :" + streamId + "投保人id :" + policyStreamId +" 被保人id ： "+insuredStreamId);
					if (streamId.equals(policyStreamId)) {
						CallFloatWindow.getInstance(getApplicationContext()).update(windowStream,"policy");
					} else if(streamId.equals(insuredStreamId)) {
						CallFloatWindow.getInstance(getApplicationContext()).update(windowStream,"insured");
					}
				}
			}else {
				windowStream = new EMConferenceStream();
				windowStream.setUsername(EMClient.getInstance().getCurrentUser());
				windowStream.setVideoOff(normalParam.isVideoOff());
				windowStream.setAudioOff(normalParam.isAudioOff());
				CallFloatWindow.getInstance(getApplicationContext()).update(windowStream,"self");
			}
			//刷新底部
			CallFloatWindow.getInstance(getApplicationContext()).isShowBtn(MyApplication.getInstance().getSharedPreferences().getBoolean("showPush",false));
		}
		moveTaskToBack(false);
	}

	/**
	 * Placeholder with only a username. Its stream id is filled in by publish's success callback
	 * or by onStreamSetup.
	 */
	private void addSelfToList() {
		EMConferenceStream item = new EMConferenceStream();
		item.setUsername(EMClient.getInstance().getCurrentUser());
		streamList.add(item);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();

	}

	/**
	 * While ringing, the volume keys change the music stream that the ring plays on; during the
	 * call they change the voice-call stream. The first back press is consumed here, and every
	 * other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
		if(incomingCallView.getVisibility() == View.VISIBLE){
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
			}
		}else{
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private final static String SYSTEM_DIALOG_REASON_KEY = "reason";
	private final static String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private int outgoing;
	private MemberViewGroup.OnItemClickListener onItemClickListener = new MemberViewGroup.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
		}
	};

	/**
	 * Only logs the close reason; a "homekey" reason is logged separately and takes no other
	 * action.
	 */
	private BroadcastReceiver homeKeyWatcher = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "onReceive: ");
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				Log.i(TAG, "onReceive, reason: " + reason);
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					EMLog.i(TAG, "Home key clicked.");
				}
			}
		}
	};

	/**
	 * Switches between two title layouts: full screen hides the compact texts and shows the
	 * overlay cover, members, talker and main timer. Normal mode reverses this and restores the
	 * tools-panel background.
	 */
	private MemberViewGroup.OnScreenModeChangeListener onScreenModeChangeListener = new MemberViewGroup.OnScreenModeChangeListener() {
		@Override
		public void onScreenModeChange(boolean isFullScreenMode, @Nullable View fullScreenView) {
			if (isFullScreenMode) {
				toolsPanelView.setBackgroundColor(getResources().getColor(R.color.color_transparent));
				membersTV.setVisibility(View.INVISIBLE);
				memberCountTV.setVisibility(View.INVISIBLE);
				callTimeView.setVisibility(View.INVISIBLE);

				stateCoverMain.setVisibility(View.VISIBLE);
				membersLayout.setVisibility(View.VISIBLE);
				talkingLayout.setVisibility(View.VISIBLE);
				callTimeViewMain.setVisibility(View.VISIBLE);

				scaleModeBtn.setVisibility(View.VISIBLE);
				closeBtn.setVisibility(View.GONE);
				zoominBtn.setVisibility(View.VISIBLE);
			} else {
				toolsPanelView.setBackgroundColor(getResources().getColor(R.color.bg_tools_panel));
				membersTV.setVisibility(View.VISIBLE);
				memberCountTV.setVisibility(View.VISIBLE);
				callTimeView.setVisibility(View.VISIBLE);

				scaleModeBtn.setVisibility(View.INVISIBLE);
				closeBtn.setVisibility(View.VISIBLE);
				zoominBtn.setVisibility(View.GONE);

				stateCoverMain.setVisibility(View.GONE);
				membersLayout.setVisibility(View.GONE);
				talkingLayout.setVisibility(View.GONE);
				callTimeViewMain.setVisibility(View.GONE);
			}
		}
	};

	private MemberViewGroup.OnPageStatusListener onPageStatusListener = new MemberViewGroup.OnPageStatusListener() {
		@Override
		public void onPageCountChange(int count) {
			// A single page hides the indicator by passing 0. Example: a count of 3 shows three
			// dots, and a count of 1 shows none.
			pageIndicator.setup(count > 1 ? count : 0);
		}

		@Override
		public void onPageScroll(int page) {
			pageIndicator.setItemChecked(page);
		}
	};

	/**
	 * One handler for every button, dispatched by view id; ids with no case do nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.btn_mic_switch:
					voiceSwitch();
					break;
				case R.id.speaker_switch:
					openSpeaker();
					break;
				case R.id.btn_camera_switch:
					videoSwitch();
					break;
				case R.id.btn_speaker_switchs:
					closeSpeaker();
					break;
				// The view bound to tvInvite sends an invite to the fixed account "demo_user".
				case R.id.a:
					if (conference == null) {
						break;
					}
					inviteService("demo_user");
					break;
				case R.id.btn_silence:
					closeMicrophone();
					break;
				case R.id.btn_silence_off:
					openMicrophone();
					break;
				// Each service button follows the same pattern: tell the page which view to open,
				// move the call into the float window, and send the peer a type-9 message.
				case R.id.tv_insure_online:
					sendJS("VRHall-insuranceManage");
					//发送线上投保点击事件
					showFloatWindow();
					CPMethodUtil.sendHXMessage(CPPluginNameSet.huanXinToId,9,"9_2:点击了投保");
					break;
				case R.id.tv_input_profile:
					sendJS("VRHall-entryManage");
					//发送线上录入界面点击事件
					showFloatWindow();
					CPMethodUtil.sendHXMessage(CPPluginNameSet.huanXinToId,9,"9_2:点击了投保");
					break;
				case R.id.tv_proposal:
					sendJS("VRHall-suggestManage");
					//发送线上投保建议书界面点击事件
					showFloatWindow();
					CPMethodUtil.sendHXMessage(CPPluginNameSet.huanXinToId,9,"9_3:点击了建议书");
					break;
				case R.id.tv_retake:
					sendJS("VRHall-retakeManage");
					//发送线上投保回访管理界面点击事件
					showFloatWindow();
					CPMethodUtil.sendHXMessage(CPPluginNameSet.huanXinToId,9,"9_2:点击了投保");
					break;
				case R.id.tv_vr:
					sendJS("VRHall-policyholderService");
					//发送VR大厅点击事件
					showFloatWindow();
					CPMethodUtil.sendHXMessage(CPPluginNameSet.huanXinToId,9,"9_3:点击了vr");
					break;

				case R.id.back_btn:
				case R.id.btn_close:
					showFloatWindow();
					break;
				// Opens the system video recorder with size and duration limits under request code
				// 1; onActivityResult has no branch for that code.
				case R.id.btn_video:
					Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,768000);
					videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,45000);
					startActivityForResult(videoIntent,1);
					break;
				// Ends the call like btn_hangup, and also resets the shared flags, posts a sticky
				// "showBottomButton" bean so later subscribers still receive it, and clears
				// "showPush".
				case R.id.close_btn:
					talking = false;
					userCalling = false;
					exitConference();
					EventBus.getDefault().postSticky(new CPTransmitMessageBean("showBottomButton","","show"));
					MyApplication.getInstance().getSharedPreferences().edit().putBoolean("showPush",false).commit();
					break;
				case R.id.btn_invite:
					selectUserToJoinConference();
					break;
				case R.id.btn_hangup:
					exitConference();
					break;
				case R.id.btn_change_camera_switch:
					changeCamera();
					break;
				case R.id.btn_debug:
					EMLog.i(TAG, "Button debug clicked!!!");
					EMClient.getInstance().conferenceManager().enableStatistics(true);
					openDebugPanel();
					break;
				case R.id.btn_share:
					// A second tap in quick succession is ignored, as judged by
					// CPMethodUtil.isDoubleClick.
					if(CPMethodUtil.getInstance().isDoubleClick()){
						return;
					}
					if (conference == null) {
						break;
					}
					if (Build.VERSION.SDK_INT >= 23) {
						// Without overlay permission, sharing does not start; the user is sent to
						// the settings page, and the result comes back as 1002, which only shows
						// the float window.
						if (!Settings.canDrawOverlays(activity)) {
							try {
								Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
								intent.setData(Uri.parse("package:" + activity.getPackageName()));
								activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							// Toggle: an active share is unpublished and reset; an inactive one is
							// marked active before publishDesktop, so an error in publishDesktop
							// can set it back.
							if(screenShareSwitch.isActivated()){
								isDeskshareOpen = false;
								screenShareSwitch.setActivated(false);
								unpublish(conference.getPubStreamId(EMConferenceStream.StreamType.DESKTOP));
							}else{
								screenShareSwitch.setActivated(true);
								publishDesktop();
							}
						}
					} else {
						if(screenShareSwitch.isActivated()){
							isDeskshareOpen = false;
							screenShareSwitch.setActivated(false);
							unpublish(conference.getPubStreamId(EMConferenceStream.StreamType.DESKTOP));
						}else{
							screenShareSwitch.setActivated(true);
							publishDesktop();
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Handles the answer and reject buttons on the ringing view.
	 */
	private IncomingCallView.OnActionListener onActionListener = new IncomingCallView.OnActionListener() {
		@Override
		public void onPickupClick(View view) {
            // The start time is taken before anything else so exitConference can report the call
            // length. The ring is stopped and the flags moved from ringing to talking before
            // joining. The page then receives the peer id and conference id through sendHXId, and
            // any exception there is only logged.
            startTime = System.currentTimeMillis();
		    checkOtherDevice();
            stopMediaPlayer();
            onReject = false;
            talking = true;
            userCalling = false;
            EventBus.getDefault().post(new CPTransmitMessageBean("closePage","",""));
			EventBus.getDefault().postSticky(new CPTransmitMessageBean("showBottomButton","","no"));
			EventBus.getDefault().post(new CPTransmitMessageBean("closeCustomer","",""));
			CPPermissionsUtils.verifyAudioPermissions(ConferenceActivity.this);
			incomingCallView.setVisibility(View.GONE);
            joinConference();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("HXId",CPPluginNameSet.huanXinToId);
                jsonObject.put("conferenceId",confId);
                List<String> pathFragmentList = new ArrayList<>();
                pathFragmentList.add(jsonObject.toString());
                JSONArray jsonArray = new JSONArray(pathFragmentList);
                String pathFragmentStr = jsonArray.toString();
                LaunchActivity.webView.loadUrl("javascript:sendHXId(" + pathFragmentStr + ")");
            }catch (Exception e){
                Log.i("uas","应用端给前端发送挂断信息 -- 当前崩溃日志："+e.toString());
            }
		}

		@Override
		public void onRejectClick(View view) {
            // Notifies this account's other device, then declines with flag true so the peer gets
            // the hang-up message.
            checkOtherDevice();
			rejectCall(true);
		}
	};


	/**
	 * HuanXinHelper calls this from outside the activity; passing false means no hang-up message
	 * is sent to the peer.
	 */
	@Override
	public void onHangup() {
		rejectCall(false);
	}

	private TextView speakerSwitch;

	/**
	 * Registered by publish's success callback and removed in exitConference. It reacts to the
	 * phone's OFFHOOK and IDLE call states by calling callManager pause and resume methods, chosen
	 * by normalParam's audio and video flags; HyphenateException is only logged.
	 */
	PhoneStateManager.PhoneStateCallback phoneStateCallback = new PhoneStateManager.PhoneStateCallback() {

		@Override
		public void onCallStateChanged(int state, String phoneNumber) {
			switch (state) {
				// For call connected
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (!normalParam.isAudioOff()) {
						try {
							EMClient.getInstance().callManager().pauseVoiceTransfer();
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}
					if (!normalParam.isVideoOff()) {
						try {
							EMClient.getInstance().callManager().pauseVideoTransfer();
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}
					break;
				// For call ended.
				case TelephonyManager.CALL_STATE_IDLE:
					if (!normalParam.isAudioOff()) {
						try {
							EMClient.getInstance().callManager().resumeVoiceTransfer();
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}
					if (!normalParam.isVideoOff()) {
						try {
							EMClient.getInstance().callManager().resumeVideoTransfer();
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
	};

	/**
	 * Counts elapsed call seconds on the main looper. Each message adds one second, updates both
	 * time views, and schedules the next tick a second later. Formatting the elapsed milliseconds
	 * in UTC gives a plain duration: 3725 seconds shows as 01:02:05, and the display wraps to
	 * 00:00:00 after 24 hours.
	 */
	private class TimeHandler extends Handler {

		private final int MSG_TIMER = 0;
		private DateFormat dateFormat = null;
		private int timePassed = 0;

		public TimeHandler() {
			dateFormat = new SimpleDateFormat("HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		/**
		 * Each call queues another chain of ticks, so it must run only once per call; stopTime
		 * removes all pending ticks.
		 */
		public void startTime() {
			sendEmptyMessageDelayed(MSG_TIMER, 1000);
		}

		public void stopTime() {
			removeMessages(MSG_TIMER);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TIMER) {
				timePassed += 1;
				String time = dateFormat.format(timePassed * 1000);
				updateConferenceTime(time);
				sendEmptyMessageDelayed(MSG_TIMER, 1000);
			} else {
				super.handleMessage(msg);
			}
		}
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

	//使用 dispatchKeyEvent 拦截按键 ，使用被去除了返回键
	@SuppressLint("RestrictedApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) return true;
		return super.dispatchKeyEvent(event);
	}
}
