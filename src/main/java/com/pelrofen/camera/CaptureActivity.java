/*
 * Runs a camera screen on the android.hardware.Camera API that takes single pictures, continuous
 * or front/back batch pictures, or a time-limited video, chosen by the action of the launching
 * Intent. onCreate opens the camera on one helper thread, then starts a second thread that reads
 * capabilities, applies parameters and starts preview, and waits on that thread's monitor before
 * it builds the indicator controls. A shutter press goes through FocusManager to capture(), whose
 * JPEG callback either hands the bytes to the overridable onCapture hooks or queues them on the
 * ImageSaver thread, which posts IMAGE_SAVED back to MainHandler. mCameraState, mPausing and
 * mFirstTimeInitialized guard most callbacks, and onPause closes the camera that onResume opens
 * again.
 */
package com.pelrofen.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrofen.camera.ui.IndicatorControlContainer;
import com.pelrofen.camera.ui.PopupManager;
import com.pelrofen.camera.ui.Rotatable;
import com.pelrofen.camera.ui.RotateImageView;
import com.pelrofen.camera.ui.RotateTextView;
import com.pelrofen.camera.ui.ZoomControl;
import com.pelrofen.sdk.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Activity of the camera.
 */
public class CaptureActivity extends Activity implements FocusManager.Listener,
		SurfaceHolder.Callback, ShutterButton.OnShutterButtonListener,
		ShutterButton.OnShutterButtonLongPressListener,
		CameraPreference.OnPreferenceChangedListener, View.OnTouchListener,
		CameraModule, Switcher.OnSwitchListener, CaptureActionInterface {
	private static final String TAG = "CaptureActivity";

	/**
	 * Message codes dispatched by MainHandler.handleMessage, which runs each one on the UI thread.
	 */
	private static final int CROP_MSG = 1;
	private static final int FIRST_TIME_INIT = 2;
	private static final int CLEAR_SCREEN_DELAY = 3;
	private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 4;
	private static final int CHECK_DISPLAY_ROTATION = 5;
	private static final int SHOW_TAP_TO_FOCUS_TOAST = 6;
	private static final int DISMISS_TAP_TO_FOCUS_TOAST = 7;
	private static final int UPDATE_THUMBNAIL = 8;
	private static final int IMAGE_SAVED = 9;
	private static final int REQUEST_FOCUS = 10;

	// The subset of parameters we need to update in setCameraParameters().
	private static final int UPDATE_PARAM_INITIALIZE = 1;
	/**
	 * Bit flags OR'ed into the updateSet given to setCameraParameters; for example
	 * UPDATE_PARAM_ZOOM | UPDATE_PARAM_PREFERENCE = 6 applies zoom and preference but skips the
	 * initialize step.
	 */
	private static final int UPDATE_PARAM_ZOOM = 2;
	private static final int UPDATE_PARAM_PREFERENCE = 4;
	private static final int UPDATE_PARAM_GRID_LINE = 8;
	/**
	 * -1 has every bit set, so each (updateSet & flag) test in setCameraParameters passes.
	 */
	private static final int UPDATE_PARAM_ALL = -1;

	// How long the screen is kept on after the activity is resumed.
	private static final int SCREEN_DELAY = 2 * 60 * 1000;

	/**
	 * Set by CameraOpenThread; onCreate reads them only after join(), and onResume returns at once
	 * while either is true.
	 */
	private boolean mOpenCameraFail = false;
	private boolean mCameraDisabled = false;

	/**
	 * Values of mCameraState: startPreview moves to IDLE, autoFocus to FOCUSING, capture() to
	 * SNAPSHOT_IN_PROGRESS, and stopPreview and closeCamera back to PREVIEW_STOPPED.
	 */
	private static final int PREVIEW_STOPPED = 0;
	private static final int IDLE = 1; // preview is active

	// Focus is in progress.
	private static final int FOCUSING = 2;
	private static final int SNAPSHOT_IN_PROGRESS = 3;

	/**
	 * Smooth-zoom states: startSmoothZoom moves STOPPED to START, stopSmoothZoom moves START to
	 * STOPPING, and ZoomListener returns to STOPPED once the driver reports a stop with no other
	 * target pending.
	 */
	private static final int ZOOM_STOPPED = 0;
	private static final int ZOOM_START = 1;
	private static final int ZOOM_STOPPING = 2;
	/**
	 * Chosen once by getCaptureMode from the Intent action; any action other than the three custom
	 * ones gives MODE_CAMERA.
	 */
	private static final int MODE_CAMERA = 0;
	private static final int MODE_IMAGE_CAPTURE = 1;
	private static final int MODE_CAPTURE_MORE = 2;
	private static final int MODE_VIDEO = 3;

	// Custom Action
	public static final String ACTION_CAPTURE = "com.pelrofen.camera.IMAGE_CAPTURE";  // Capture and show choice picture dialog.
	public static final String ACTION_CAPTURE_WITH_PREVIEWCALLBACK = "com.pelrofen.camera.CAPTURE_WITH_PREVIEWCALLBACK"; // Capture continuous.
	public static final String ACTION_CAMERA = "com.pelrofen.camera.CAPTURE_LIKE_SYS_CAMERA";  // Capture like sys camera app.
	public static final String ACTION_VIDEO = "com.pelrofen.camera.CAPTURE_VIDEO";


    private boolean show_pick_image = false;
    
    private RotateImageView mPickImage;
	/**
	 * When true, checkStorage counts 100000000 free bytes instead of asking storage, which gives
	 * (100000000 - 50000000) / 1500000 = 33 pictures remaining.
	 */
	private boolean mAllowNoSd = false;
	private boolean show_patch_switcher = false;

    public static final String EXTRA_SHOW_ZOOM = "EXTRA_SHOW_ZOOM";

    public static final String EXTRA_SHOW_SIMULATE_CARD = "EXTRA_SHOW_SIMULATE_CARD";

    public static final String EXTRA_SHOW_PICK_IMAGE = "EXTRA_SHOW_PICK_IMAGE";

    /** 配置显示的indicators属性 */
    public static final String EXTRA_FIRST_INDICATORS = "EXTRA_FIRST_INDICATORS";

    /** 配置显示的indicators属性 */
    public static final String EXTRA_SECOND_INDICATORS = "EXTRA_SECOND_INDICATORS";

	public static final String EXTRA_ALLOW_NO_SDCARD = "EXTRA_ALLOW_NO_SDCARD";

	public static final String EXTRA_SHOW_SHUTTERBUTTON = "EXTRA_SHOW_SHUTTERBUTTON";
	
    /** for indicator configuration. */
	public static final String EXTRA_SHOW_SWITCHER = "EXTRA_SHOW_SWITCHER";
    /** for indicator configuration. */
	public static final String EXTRA_SHOW_SECOND_LEVEL_CONTROL = "EXTRA_SHOW_SECOND_LEVEL_CONTROL";
	/**
	 * Indicator key lists taken from the Intent in getCaptureMode; while null,
	 * initializeIndicatorControl uses its built-in lists instead.
	 */
	String[] SETTING_KEYS_FIRST;
	String[] SETTING_KEYS_SECOND;
	private boolean need_show_zoom = true;
	private boolean show_second_level_control = true;
	
    /** 配置显示的视频长度 */
    public static final String EXTRA_VIDEO_MAX_LEN = "EXTRA_VIDEO_MAX_LEN";

			/**
			 * Created during construction on the main thread, so its messages and posted
			 * Runnables, including IMAGE_SAVED from ImageSaver and the error Runnable from
			 * CameraOpenThread, run on the UI thread.
			 */
			private final Handler mHandler = new MainHandler();
			private OnScreenHint mStorageHint;

			private ImageSaver mImageSaver;

			/**
			 * Picture count from checkStorage; 0 blocks focus and capture, and the negative values
			 * -1, -2 and -3 are kept as they come from storage so updateStorageHint can pick a
			 * matching message.
			 */
			private long mPicturesRemaining;

			/**
			 * True from onPause until onResume; camera, zoom and shutter callbacks that arrive in
			 * between return without touching the device.
			 */
			private boolean mPausing = false;
			/**
			 * Set at the end of initializeFirstTime; until then key presses, touch and focus
			 * requests are ignored and surfaceChanged or onResume queue FIRST_TIME_INIT instead of
			 * calling initializeSecondTime.
			 */
			private boolean mFirstTimeInitialized;
			
			
			private ContentResolver mContentResolver;

			private View mPreviewFrame; // Surface holder
			private ShutterButton mShutterButton;
			private boolean mFocusAreaSupported;
			private boolean mMeteringAreaSupported;
			private boolean mAeLockSupported;
			private boolean mAwbLockSupported;
			/**
			 * Opened on CameraOpenThread in onCreate and on the main thread in onResume;
			 * closeCamera sets it to null, so most callers check it first.
			 */
			protected Camera mCameraDevice;
			/**
			 * Set when the shutter is clicked while a snapshot is in progress; the next
			 * startPreview posts mDoSnapRunnable to replay that click.
			 */
			private boolean mSnapshotOnIdle = false;

			private ContentProviderClient mMediaProviderClient;
			private ZoomControl mZoomControl;
			private IndicatorControlContainer mIndicatorControlContainer;
			
			private PreferenceGroup mPreferenceGroup;
			
			/**
			 * Toggled by onSwitchChanged; when true the JPEG callback shows the paused review
			 * image and saves the picture instead of passing it on as continuous data.
			 */
			private boolean mIsImagePatchMode;
			MediaRecorder mVideoRecorder;
			private long mOnResumeTime;
			/**
			 * Stays true until initializeCapabilities reads the supported focus modes; onResume
			 * schedules REQUEST_FOCUS after one second only when it is false.
			 */
			private boolean mContinuousModeSupported = true;
			private SurfaceHolder mSurfaceHolder;
			/**
			 * Working copy of the device parameters; setCameraParameters reads it again from the
			 * device before changing it, and ZoomListener writes the zoom into it so later pushes
			 * keep the current zoom.
			 */
			private Camera.Parameters mParameters;

			private int mDisplayRotation;
			private int mDisplayOrientation;
			private OrientationEventListener mOrientationListener;

			Bitmap mVideoThum;
			Uri mSaveUri;

			/**
			 * Read from EXTRA_VIDEO_MAX_LEN; startRecord turns a value of 0 or less into 30
			 * seconds, and countdown uses it for the timer length.
			 */
			int mMaxVideoLength = -1; // seconds
			private int mZoomValue; // The current zoom value.
			/**
			 * -1 means no zoom target is pending; ZoomListener starts another smooth zoom only
			 * toward a target other than -1.
			 */
			private int mTargetZoomValue;
			/**
			 * Last rounded device orientation; stays ORIENTATION_UNKNOWN until the first real
			 * event, and startRecord then uses a rotation hint of 0.
			 */
			private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
			/**
			 * Sum of mOrientation and the display rotation, recomputed on each orientation event
			 * and not reduced modulo 360 here; setOrientationIndicator is called only when it
			 * changes.
			 */
			public int mOrientationCompensation;
			/**
			 * Parameters read once per open in initializeCapabilities; loadCameraPreferences
			 * builds the preference group from this copy.
			 */
			private Camera.Parameters mInitialParams;

			/**
			 * Becomes true only after MediaRecorder.start succeeds; while true,
			 * enableCameraControls ignores requests to enable.
			 */
			boolean mIsRecording = false;

			private int mZoomState = ZOOM_STOPPED;
			private boolean mSmoothZoomSupported = false;
			private int mZoomMax;
			RotateTextView mViewLengthLabel;
			private RotateTextView mBatchNumView;

			private RotateTextView mReviewDoneTextView;
			private Bitmap mPauseBitmap;
			private ImageView mPauseImageView;
			private RelativeLayout mPatchOperationLayout;
			private PreviewFrameLayout mPreviewFrameLayout;
			private View mPreviewPanel;
			private int mCaptureMode = MODE_CAMERA;
			/**
			 * Count of front pictures taken in batch mode, shown in parentheses on the done label.
			 */
			private int mBatchNum = 0;
			private RotateTextView mLabelDone;
			private RotateTextView mLabelNext;
			private RotateTextView mLabelTakeBackImage;
			private RotateTextView mRetakePic;
			private RotateTextView mLabelPatchCancel;
			private boolean mQuickCapture = false;
			private boolean mDidRegister = false;	

			/**
			 * Replaced in onCreate by getPreferredCameraId before the camera is opened.
			 */
			private int mCameraId = CameraDeviceUtil.getDefaultCameraId();
			/**
			 * Update flags gathered while the camera is busy; setCameraParametersWhenIdle applies
			 * them together and clears them.
			 */
			private int mUpdateSet;

			/**
			 * Timestamps from System.currentTimeMillis used only to work out logged latencies;
			 * capture() resets the postview time to 0 so the JPEG callback can tell whether a
			 * postview frame arrived.
			 */
			private long mPostViewPictureCallbackTime;
			public long mShutterLag;

			/**
			 * Decides whether startPreview and mResumePreviewFrame install mPreviewFrameCallback;
			 * set for continuous and video modes and cleared by pausePreviewCallback and by
			 * switching on patch mode.
			 */
			private boolean mNeedPreviewCallback = false;
			/**
			 * Latest JPEG bytes in modes other than MODE_CAMERA and patch mode; cleared in
			 * capture() and in onPause.
			 */
			private byte[] mJpegImageData;

			public long mRawPictureCallbackTime;
			public long mJpegPictureCallbackTime;
			private long mCaptureStartTime;
			private long mShutterCallbackTime;
			private long mFocusStartTime;
			public long mAutoFocusTime;
			public long mShutterToPictureDisplayedTime;
			public long mPictureDisplayedToJpegCallbackTime;
			public long mJpegCallbackFinishTime;

			private FocusManager mFocusManager;
			private String mSceneMode;
			private View mFocusIndicator;
			
			protected ComboPreferences mPreferences;
	
			private AlertDialog ErrorDialog;   
			
			public static final String EXTRA_SHOW_ATTACH = "EXTRA_SHOW_ATTACH";
			/**
			 * Set through setMode; the value 1 makes preview-size selection aim at 4:3 with a
			 * height of 720 instead of the picture size's ratio.
			 */
			int mMode = 0;
			/**
			 * Camera state: It can be one of PREVIEW_STOPPED, IDLE,
			 * FOCUSING, SNAPSHOT_IN_PROGRESS.
			 */
			private int mCameraState = PREVIEW_STOPPED;

			/**
			 * Batch front/back state: values of 0 and above are front-side states and negative
			 * values are back-side states, and pauseCapture and capture() test that sign.
			 */
			private static final int PATCH_MODE_BACK = -1;
			private static final int PATCH_MODE_FRONT = 0;
			private static final int PATCH_MODE_RECAPTURE_BACK = -2;
			private static final int PATCH_MODE_RECAPTURE_FRONT = 1;
			private static final int PATCH_MODE_FRONT_FROM_BACK = 2;
			int mPatchCaptureMode = PATCH_MODE_FRONT;
			boolean mIsRecaptureFront = true;
			/**
			 * Set by the Next label and cleared by cancel; the next front IMAGE_SAVED then commits
			 * the previous job before starting a new one.
			 */
			boolean mNextClicked = false;

			/**
			 * Holds the saved Uri strings of one batch item; a front save creates a new Job and a
			 * back save fills in its back field.
			 */
			Job mCurrentJob;

			/**
			 * Diff, Summary of the camera settings
			 */
			private final String PARAM_FOCUS_MODE = "Parameters_FocusMode";
			/**
			 * capture() stores the focus and flash mode it used under these keys in the default
			 * SharedPreferences after each takePicture.
			 */
			private final String PARAM_FLASH_MODE = "Parameters_FlashMode";
			
			/**
			 * One batch item: the string forms of the Uris saved for its front and back pictures,
			 * with back left null when no back picture was taken.
			 */
			static class Job {
				String back;
				String front;
			}

	/**
	 * Single callback instances reused for every zoom, preview and shutter event.
	 */
	private final ZoomListener mZoomListener = new ZoomListener();
	private final ShutterCallback mShutterCallback = new ShutterCallback();
	private final PostViewPictureCallback mPostViewPictureCallback = new PostViewPictureCallback();
	private final RawPictureCallback mRawPictureCallback = new RawPictureCallback();
	private final PreviewFrameCallback mPreviewFrameCallback = new PreviewFrameCallback();

	/**
	 * Each is started once in onCreate and then set to null, so later startPreview calls skip the
	 * notify meant for onCreate.
	 */
	Thread mCameraOpenThread = new CameraOpenThread();
	Thread mCameraPreviewThread = new CameraPreviewThread();


	/**
	 * Bridges the ZoomControl widget to onZoomValueChanged: state 0 jumps to the maximum zoom,
	 * state 1 to zero, and any other state clears the target and stops a smooth zoom that is
	 * running.
	 */
	private final class ZoomChangeListener implements
            ZoomControl.OnZoomChangedListener {
        @Override
        public void onZoomValueChanged(int index) {
            CaptureActivity.this.onZoomValueChanged(index);
        }

        @Override
        public void onZoomStateChanged(int state) {
            if (mPausing) return;

            Util.debug(TAG, "zoom picker state=" + state);
            if (state == 0) {
                CaptureActivity.this.onZoomValueChanged(mZoomMax);
            } else if (state == 1) {
                CaptureActivity.this.onZoomValueChanged(0);
            } else {
                mTargetZoomValue = -1;
                if (mZoomState == ZOOM_START) {
                    mZoomState = ZOOM_STOPPING;
                    CameraDeviceUtil.stopSmoothZoom(mCameraDevice);
                }
            }
        }
    }

    /**
     * Receives driver zoom progress, keeps mZoomValue and the widget in step, and chains a further
     * smooth zoom when the target moved while the last one ran.
     */
    private final class ZoomListener
            extends CameraDeviceUtil.OnZoomChangeListenerProxy {
        @Override
        public void onZoomChange(
                int value, boolean stopped, android.hardware.Camera camera) {
            Util.debug(TAG, "Zoom changed: value=" + value + ". stopped="+ stopped);
            mZoomValue = value;
            mZoomControl.setZoomIndex(value);

            // Update the parameters here so updateCameraParametersZoom can set
            // the
            // correct zoom value.
            CameraParametersUtil.setZoom(mParameters, value);

            // For example, with a target of 10 and the driver stopping at 6, smooth zoom starts
            // again toward 10; when the stop value equals the target or no target is set, the
            // state returns to STOPPED.
            if (stopped && mZoomState != ZOOM_STOPPED) {
                if (mTargetZoomValue != -1 && value != mTargetZoomValue) {
                    CameraDeviceUtil.startSmoothZoom(
                            mCameraDevice, mTargetZoomValue);
                    mZoomState = ZOOM_START;
                } else {
                    mZoomState = ZOOM_STOPPED;
                }
            }
        }
    }
    
/**
 * Records the shutter lag as the time between capture() starting and this callback, then lets
 * FocusManager react to the shutter.
 */
private final class ShutterCallback
    implements android.hardware.Camera.ShutterCallback
{
        public void onShutter() {
            mShutterCallbackTime = System.currentTimeMillis();
            mShutterLag = mShutterCallbackTime - mCaptureStartTime;
            Util.debug(TAG, "mShutterLag = " + mShutterLag + "ms");
            mFocusManager.onShutter();
        }
	}
	private final CameraErrorCallback mErrorCallback = new CameraErrorCallback(
			this);
	private AutoCallback mAutoFocusCallback = new AutoCallback();
	/**
	 * Autofocus result handler; controls are enabled again only once FocusManager reports focusing
	 * as complete, and onFocuseStateChange is a hook for subclasses.
	 */
	private final class AutoCallback implements
			Camera.AutoFocusCallback {
		@Override
		public void onAutoFocus(boolean focused, android.hardware.Camera camera) {
			Util.debug(TAG, "mAutoFocusTime = " + focused);
			// Removes the three-second cancel Runnable posted by autoFocus so a focus that has
			// already finished is not cancelled later; this runs even while pausing.
			mHandler.removeCallbacks(cancelFocusRunnable);
			if (mPausing) {
				return;
			}
			mAutoFocusTime = System.currentTimeMillis() - mFocusStartTime;
			Util.debug(TAG, "mAutoFocusTime = " + mAutoFocusTime + "ms");
			mFocusManager.onAutoFocus(focused);
			if (mFocusManager.isFocusCompleted()) {
				enableCameraControls(true);
			}
			onFocuseStateChange(focused);
		}
	}

	/**
	 * Only records a timestamp and logs the time since the shutter callback.
	 */
	private final class RawPictureCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte[] rawData, android.hardware.Camera camera) {
			mRawPictureCallbackTime = System.currentTimeMillis();
			Util.debug(TAG, "mShutterToRawCallbackTime = "
					+ (mRawPictureCallbackTime - mShutterCallbackTime) + "ms");
		}
	}
	
	 private final class PostViewPictureCallback
	 	implements android.hardware.Camera.PictureCallback
	 {
		 public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
			 mPostViewPictureCallbackTime = System.currentTimeMillis();
			 Util.debug(TAG, "mShutterToPostViewCallbackTime = "
					 + (mPostViewPictureCallbackTime - mShutterCallbackTime)
					 + "ms");
		 }
	 }

	 /**
	  * Forwards each preview frame with its current size to the onPreview hook; while recording
	  * video the first frame seen becomes the result thumbnail, and any exception is printed so
	  * later frames still arrive.
	  */
	 private final class PreviewFrameCallback implements
			android.hardware.Camera.PreviewCallback {
		public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
			try {
				Camera.Size s = camera.getParameters().getPreviewSize();
				onPreview(data, s.width, s.height,getCameraModule());
				if (mCaptureMode == MODE_VIDEO) {
					if (mIsRecording && mVideoThum == null) {						
						mVideoThum = Util.create(data, 0, s.width, s.height);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handles the finished JPEG: shows a paused review image in camera and patch modes, then
	 * passes the bytes to onCapture or queues them on ImageSaver, and finally refreshes the
	 * storage count.
	 */
	@NBSInstrumented
	private final class JpegPictureCallback
    implements android.hardware.Camera.PictureCallback
	{
	Location mLocation;

	public JpegPictureCallback(Location loc) {
		mLocation = loc;
	}

	public void onPictureTaken(byte[] jpegData, android.hardware.Camera camera) {
		if (mPausing) {
			return;
		}

		mJpegPictureCallbackTime = System.currentTimeMillis();
		// If postview callback has arrived, the captured image is displayed
		// in postview callback. If not, the captured image is displayed in
		// raw picture callback.
		if (mPostViewPictureCallbackTime != 0) {
			mShutterToPictureDisplayedTime = mPostViewPictureCallbackTime
					- mShutterCallbackTime;
			mPictureDisplayedToJpegCallbackTime = mJpegPictureCallbackTime
					- mPostViewPictureCallbackTime;
		} else {
			mShutterToPictureDisplayedTime = mRawPictureCallbackTime
					- mShutterCallbackTime;
			mPictureDisplayedToJpegCallbackTime = mJpegPictureCallbackTime
					- mRawPictureCallbackTime;
		}
		Util.debug(TAG, "mPictureDisplayedToJpegCallbackTime = "
				+ mPictureDisplayedToJpegCallbackTime + "ms");

		// In camera or patch mode a half-size RGB_565 copy is decoded for review; inSampleSize 2
		// turns a 3264x2448 JPEG into 1632x1224, which keeps the bitmap small.
		if (mCaptureMode == MODE_CAMERA || mIsImagePatchMode) {
			enableCameraControls(true);
			if (mPauseBitmap != null && !mPauseBitmap.isRecycled()) {
				mPauseBitmap.recycle();
				mPauseBitmap = null;
			}

			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inSampleSize = 2;
				mPauseBitmap = NBSBitmapFactoryInstrumentation
				.decodeByteArray(jpegData, 0, jpegData.length,
						opts);
				// A JPEG that cannot be decoded shows the camera error and ends the activity
				// without saving.
				if (mPauseBitmap == null) {
					Util.showErrorAndFinish(CaptureActivity.this,
							R.string.camera_error_title);
					return;
				}
				int width = mPauseBitmap.getWidth();
				int height = mPauseBitmap.getHeight();
				// A portrait result is rotated by -90 degrees about its centre so the review image
				// is landscape; the source bitmap is recycled once the rotated copy exists.
				if (width < height) {
					// Rotate Bitmap
					Matrix matrix = new Matrix();
					Util.debug(TAG, "ddebug rotate bitmap widht " + width
							+ " height " + height);

					matrix.postRotate(-90, width / 2f, height / 2f);
					Bitmap tmp = Bitmap.createBitmap(mPauseBitmap, 0, 0,
							width, height, matrix, false);
					mPauseBitmap.recycle();
					mPauseBitmap = tmp;
				}
			} catch (Exception e) { // in case low memory
				e.printStackTrace();
			}

			mPauseImageView.setBackgroundDrawable(new BitmapDrawable(
					 	getResources(), mPauseBitmap));
			// pauseCapture stops preview and shows the patch buttons, so preview resumes only
			// through continueCapture or reCapture.
			pauseCapture();
		}

		// Continuous mode always hands the bytes to onCapture; image-capture mode does so only
		// when mQuickCapture is set, and otherwise keeps them in mJpegImageData.
		if (mCaptureMode != MODE_CAMERA && !mIsImagePatchMode) {
			 mJpegImageData = jpegData;
			 if (mCaptureMode == MODE_CAPTURE_MORE) {
			 	onCapture(jpegData, getCameraModule(), false);
			 } else if (mCaptureMode == MODE_IMAGE_CAPTURE) {
			 	if (mQuickCapture) {
				 	onCapture(jpegData, getCameraModule(), false);
			 	}
			 }
		} else {			
			// onCapture returning true means the hook handled the picture; the base implementation
			// returns false, so the bytes are queued on ImageSaver with the current picture size.
			if (!onCapture(jpegData, getCameraModule(), true)) {
				Camera.Size s = mParameters.getPictureSize();
				mImageSaver.addImage(jpegData, mLocation, s.width, s.height);
			}
		}
		checkStorage();

		long now = System.currentTimeMillis();
		mJpegCallbackFinishTime = now - mJpegPictureCallbackTime;
		Util.debug(TAG, "mJpegCallbackFinishTime = "
				+ mJpegCallbackFinishTime + "ms");
		// Cleared so the next capture measures from zero; onResume also clears it.
		mJpegPictureCallbackTime = 0;
	}
}
	
	
	
	/**
	 * Opens the camera while onCreate inflates the layout; failures only set flags that onCreate
	 * reads after join(), and a hardware failure also posts a Runnable that dismisses ErrorDialog
	 * when checkHardwareException returns true.
	 */
	private final class CameraOpenThread extends Thread {
	public void run() {
		try {
			mCameraDevice = Util.openCamera(CaptureActivity.this,
					mCameraId);
			setCameraDisplayOrientation();
		} catch (CameraHardwareException e) {
			Util.error(TAG, "openCamera()",e);
			mHandler.post(new Runnable() {
				public void run() {
					 if(checkHardwareException() &&ErrorDialog!= null){
					  ErrorDialog.dismiss();
					 }
				}
		    });
			mOpenCameraFail = true;
		} catch (CameraDisabledException e) {
			Util.error(TAG, "openCamera()", e);
			mCameraDisabled = true;
		}
	}
	}


	/**
	 * Reads capabilities and starts preview off the main thread; startPreview notifies this
	 * thread's monitor once parameters are set, which wakes onCreate.
	 */
	private final class CameraPreviewThread extends Thread {
	public void run() {
		initializeCapabilities();
		startPreview();
	}
	}


	private final class MyOrientationEventListener extends OrientationEventListener {
	public MyOrientationEventListener(Context context) {
		super(context);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// We keep the last known orientation. So if the user first orient
		// the camera then point the camera to floor or sky, we still have
		// the correct orientation.
		if (orientation == ORIENTATION_UNKNOWN)
			return;
		// Snaps the raw angle with Util.roundOrientation, passing the previous value in as well.
		mOrientation = Util.roundOrientation(orientation, mOrientation);
		// When the screen is unlocked, display rotation may change. Always
		// calculate the up-to-date orientationCompensation.
		int orientationCompensation = mOrientation
				+ Util.getDisplayRotation(CaptureActivity.this);
		if (mOrientationCompensation != orientationCompensation) {
			mOrientationCompensation = orientationCompensation;
			setOrientationIndicator(mOrientationCompensation);
		}

		// Show the toast after getting the first orientation changed.
		if (mHandler.hasMessages(SHOW_TAP_TO_FOCUS_TOAST)) {
			mHandler.removeMessages(SHOW_TAP_TO_FOCUS_TOAST);
			showTapToFocusToast();
		}
	}
}
	
	
	private class MainHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case FIRST_TIME_INIT: {
			initializeFirstTime();
			break;
		}

		case CLEAR_SCREEN_DELAY: {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			break;
		}

		case SET_CAMERA_PARAMETERS_WHEN_IDLE: {
			setCameraParametersWhenIdle(0);
			break;
		}

		// Polls every 100 ms for five seconds after onResume, calling setDisplayOrientation
		// whenever the rotation differs from the one last stored.
		case CHECK_DISPLAY_ROTATION: {
			// Set the display orientation if display rotation has changed.
			// Sometimes this happens when the device is held upside
			// down and camera app is opened. Rotation animation will
			// take some time and the rotation value we have got may be
			// wrong. Framework does not have a callback for this now.
			if (Util.getDisplayRotation(CaptureActivity.this) !=
				mDisplayRotation) {
				setDisplayOrientation();
			}
			if (SystemClock.uptimeMillis() - mOnResumeTime < 5000) {
				mHandler.sendEmptyMessageDelayed(CHECK_DISPLAY_ROTATION, 100);
			}
			break;
		}

		case SHOW_TAP_TO_FOCUS_TOAST: {
			showTapToFocusToast();
			break;
		}

		case DISMISS_TAP_TO_FOCUS_TOAST: {
			View v = findViewById(R.id.tap_to_focus_prompt);
			v.setVisibility(View.GONE);
			v.setAnimation(
					AnimationUtils.loadAnimation(CaptureActivity.this, R.anim.on_screen_hint_exit));
			break;
		}

		case UPDATE_THUMBNAIL: {
			mImageSaver.updateThumbnail();
			break;
		}

		// msg.obj is the Uri posted by storeImage; back saves fill the current job, while front
		// saves start a new job and first commit the previous one when Next was clicked.
		case IMAGE_SAVED: {
			if (mIsImagePatchMode) {
				boolean isCaptureBack = mPatchCaptureMode == PATCH_MODE_BACK
						|| mPatchCaptureMode == PATCH_MODE_RECAPTURE_BACK;
				if (isCaptureBack) {
					mCurrentJob.back = msg.obj.toString();
				} else {
					if (mCurrentJob != null && mNextClicked) {
						// if next clicked, commit current job
						commitJob(mCurrentJob);
						mNextClicked = false;
					}
					mCurrentJob = new Job();
					mCurrentJob.front = msg.obj.toString();
				}
			}
			break;
		}

		// Sent from onResume when continuous autofocus is unsupported; ignored until first-time
		// setup has run.
		case REQUEST_FOCUS:
			if (mFirstTimeInitialized) {
				callFocus();
			}
			break;
		}
	}
}


	/**
	 * Each of the four media actions only recomputes the remaining picture count and its on-screen
	 * hint.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Util.debug(TAG,"Received intent action=" + action);
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
					|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
					|| action.equals(Intent.ACTION_MEDIA_CHECKING)) {
				checkStorage();
			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				checkStorage();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.initialize(this);
		// getCaptureMode must run first because getPreferredCameraId reads mCaptureMode, and
		// getPreferredCameraId creates mPreferences, which the FocusManager built next needs.
		mCaptureMode = getCaptureMode();
		getPreferredCameraId();
		mFocusManager = new FocusManager(mPreferences,
				getString(R.string.pref_camera_focusmode_default));
		// Open the camera in the background while the layout is inflated.
		mCameraOpenThread.start();
		mIsImagePatchMode = false;
		// Video mode uses its own layout, takes the output Uri and maximum length from the Intent,
		// and hides the zoom indicator.
		if (mCaptureMode == MODE_VIDEO) {
			Intent intent = getIntent();
			setContentView(R.layout.video);
			mSaveUri = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			mMaxVideoLength = intent.getIntExtra(EXTRA_VIDEO_MAX_LEN, -1);
			mViewLengthLabel = (RotateTextView) findViewById(R.id.videoLengthText);
			if (mMaxVideoLength > 0) {
				mViewLengthLabel.setText(mMaxVideoLength + "\u3003");
			}
			need_show_zoom = false;
		} else {
			setContentView(R.layout.camera);
		}
		// Local preferences are keyed by camera id, so this must follow getPreferredCameraId.
		mPreferences.setLocalId(this, mCameraId);
		CameraSettings.upgradeLocalPreferences(mPreferences.getLocal());
		resetExposureCompensation();
		Util.enterLightsOutMode(getWindow());

		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		SurfaceHolder holder = preview.getHolder();
		holder.addCallback(this);
		// This device does not call surfaceChanged in time, keep the holder now.
		if (Build.VERSION.SDK_INT >= 21 && Build.MANUFACTURER.equals("LGE")
				&& Build.DEVICE.equals("g3")) {
			mSurfaceHolder = holder;
		}
		// SURFACE_TYPE_PUSH_BUFFERS is required for camera preview on older platform versions and
		// ignored on newer ones.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Wait until the camera is opened.
		try {
			// The preview thread is started only after the open succeeded; on failure an error
			// dialog is shown and onCreate returns before any preview work.
			mCameraOpenThread.join();
			mCameraOpenThread = null;
			if (mOpenCameraFail) {
				ErrorDialog = Util.showErrorAndFinish(this,
						R.string.cannot_connect_camera);
				return;
			} else if (mCameraDisabled) {
				ErrorDialog = Util.showErrorAndFinish(this,
						R.string.cannot_connect_camera);
				return;
			}
		} catch (InterruptedException ex) {
			// ignore
		}
		mCameraPreviewThread.start();

		mZoomControl = (ZoomControl) findViewById(R.id.zoom_control);

		// Wait until the preview thread has read the camera parameters.
		synchronized (mCameraPreviewThread) {
			try {
				// Blocks until startPreview notifies this thread's monitor, which it does only
				// after setCameraParameters has filled mParameters. initializeIndicatorControl
				// reads mParameters for zoom support, so it must not run before that point.
				// A thread that has already ended notified before this wait: do not wait for it.
				if (mCameraPreviewThread.isAlive()) mCameraPreviewThread.wait();
			} catch (InterruptedException ex) {
				// ignore
			}
		}
		// initializeIndicatorControl reads zoom support from mParameters, so it has to follow the
		// wait above.
		initializeIndicatorControl();

		// Make sure preview is started.
		try {
			// Joining makes sure preview has started before onCreate returns; the field is then
			// nulled so later startPreview calls skip the notify.
			mCameraPreviewThread.join();
		} catch (InterruptedException ex) {
			// ignore
		}
		mCameraPreviewThread = null;
	}
	
	
	/**
	 * Computes the preview rotation from the sensor mounting and display rotation: for a back
	 * camera mounted at 90 with rotation 0 the result is 90; for a front camera at 270 with
	 * rotation 90 it is (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0 to undo the mirror.
	 */
	void setCameraDisplayOrientation() {
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		Display display = getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		int degrees = 0;
		switch (rotation) {
		    case Surface.ROTATION_0: degrees = 0; break;
		    case Surface.ROTATION_90: degrees = 90; break;
		    case Surface.ROTATION_180: degrees = 180; break;
		    case Surface.ROTATION_270: degrees = 270; break;
		}
		int displayOrientation;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		    displayOrientation = (info.orientation + degrees) % 360;
		    displayOrientation = (360 - displayOrientation) % 360;
		} else {
		    displayOrientation = (info.orientation - degrees + 360) % 360;  
		}
		try {
			mCameraDevice.setDisplayOrientation(displayOrientation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	   }
	}
 	
 	/**
 	 * Starts autofocus and asks FocusManager to cancel it after 4000 ms.
 	 */
 	public void callFocus() {
 	   mFocusManager.autoFocus();
 	   mFocusManager.cancelAutoFocusDelay(4000);
 	}

	/**
	 * Key repeats are ignored, and these keys are always consumed, even before first-time setup;
	 * the D-pad centre acts as a half press and also shows the shutter as pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (mFirstTimeInitialized && event.getRepeatCount() == 0
					&& !collapseCameraControls()) {
				onShutterButtonFocus(true);
				if (mShutterButton.isInTouchMode()) {
					mShutterButton.requestFocusFromTouch();
				} else {
					mShutterButton.requestFocus();
				}
				mShutterButton.setPressed(true);
			}
			return true;
		case KeyEvent.KEYCODE_CAMERA:
			if (mFirstTimeInitialized && event.getRepeatCount() == 0) {
				onShutterButtonClick();
			}
			return true;
		case KeyEvent.KEYCODE_FOCUS:
			if (mFirstTimeInitialized && event.getRepeatCount() == 0) {
				onShutterButtonFocus(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_FOCUS:
			if (mFirstTimeInitialized) {
				onShutterButtonFocus(false);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

    /**
     * MediaRecorder needs its calls in this order: unlocked camera, sources, output format,
     * encoders, output file, size and rates, preview surface, then prepare and start.
     */
    private void startRecord() {
        try {
            cancelAutoFocus();
            mVideoRecorder = new MediaRecorder();

            // The camera must be unlocked before MediaRecorder can use it; the catch block locks
            // it again when setup fails.
            mCameraDevice.unlock();
            mVideoRecorder.setCamera(mCameraDevice);

            mVideoRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mVideoRecorder
                    .setAudioSource(MediaRecorder.AudioSource.MIC);
            mVideoRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // One device model gets the default video encoder instead of H.264.
            if ("U8860".equals(android.os.Build.MODEL)) {
                mVideoRecorder
                        .setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            } else {
                mVideoRecorder
                        .setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            }

            Util.debug(TAG, "captureVideo mSaveUri is " + mSaveUri);
            String path;
            // Without EXTRA_OUTPUT a timestamped .mp4 on external storage is used and stored back
            // in mSaveUri, which stopRecord returns to the caller.
            if (mSaveUri != null) {
                path = mSaveUri.getPath();
                Util.debug(TAG, "captureVideo path is " + path);
            } else {
                path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/" + System.currentTimeMillis() + ".mp4";
                mSaveUri = Uri.fromFile(new File(path));
            }
            mVideoRecorder.setOutputFile(path);

            Util.debug(TAG, "path " + path);

            List<Camera.Size> videos = CameraParametersUtil.getSupportedVideoSize(mCameraDevice, mParameters);

            // Asks for the supported video size closest to 640x480 and falls back to 640x480 when
            // none is found.
            Camera.Size optimalSize = Util.getOptimalVideoSize(videos,
                    640, 480);

            if (optimalSize != null) {
                mVideoRecorder.setVideoSize(optimalSize.width,
                        optimalSize.height);
                Util.debug(TAG, "video-size " + optimalSize.width + ", " + optimalSize.height);
            } else {
                Util.debug(TAG, "video-size set 640 480");
                mVideoRecorder.setVideoSize(640, 480);

            }

            // With a per-camera video profile only the default audio encoder is set; otherwise the
            // audio bit rate, channels and codec come from the QUALITY_HIGH camcorder profile.
            CameraParametersUtil.VideoProfile vProfile = CameraParametersUtil.getVideoProfile(mCameraId);
            if (vProfile != null) {

                Util.debug(TAG, "vProfile: " + vProfile.videoBitRate + ", "
                        + vProfile.videoFrameRate + ", " + vProfile.videoFrameHeight + ", " + vProfile.videoFrameWidth);
                mVideoRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            } else {
                CamcorderProfile mProfile = CamcorderProfile
                        .get(CamcorderProfile.QUALITY_HIGH);

                mVideoRecorder.setAudioEncodingBitRate(mProfile.audioBitRate);
                mVideoRecorder.setAudioChannels(mProfile.audioChannels);
                mVideoRecorder.setAudioEncoder(mProfile.audioCodec);
            }

            // A fixed 1000000 bps video bit rate from API level 8, and 15 frames per second except
            // on one device family.
            if (Build.VERSION.SDK_INT >= 8) {
                mVideoRecorder.setVideoEncodingBitRate(1000000);
            }
            if (Build.MODEL.contains("Nexus S")) {

            } else {
                mVideoRecorder.setVideoFrameRate(15);
            }
            // Rotation hint for the file: front camera (sensor - device + 360) % 360, back camera
            // (sensor + device) % 360; for example a back sensor at 90 with the device at 90 gives
            // 180.
            if (Build.VERSION.SDK_INT >= 9) {
                int degree = 0;
                if (mOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    CameraInfo info =
                            CameraHolder.instance().getCameraInfo()[mCameraId];
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        degree = (info.orientation - mOrientation + 360) % 360;
                    } else {
                        degree = (info.orientation + mOrientation) % 360;

                    }
                }
                mVideoRecorder.setOrientationHint(degree);
            }

            // mSurfaceHolder is set by surfaceChanged or onResume, and MediaRecorder draws its
            // preview on that surface.
            mVideoRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mVideoRecorder.prepare();

            mVideoRecorder.start();
            // A length of 0 or less falls back to 30 seconds, so countdown always gets a positive
            // length.
            if (mMaxVideoLength <= 0) {
                mMaxVideoLength = 30;
            }
            if (mMaxVideoLength > 0)
                mViewLengthLabel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            if (mVideoRecorder != null) {
                mVideoRecorder.reset();
                mVideoRecorder.release();
                mVideoRecorder = null;
            }
            try {
                if (mCameraDevice != null) mCameraDevice.lock();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        mIsRecording = true;
        countdown();
        enableCameraControls(false);
    }

	CountDownTimer mCountDownTimer;

	/**
	 * The timer is built once with the length known at that time; later calls cancel and restart
	 * the same timer, and onFinish calls stopRecord, which returns the result and finishes.
	 */
	void countdown() {
		if (mCountDownTimer == null)
			mCountDownTimer = new CountDownTimer(mMaxVideoLength * 1000,
					1 * 1000) {
				public void onTick(long millisUntilFinished) {
					// Ticks once a second; integer division shows whole seconds remaining, e.g.
					// 29500 ms becomes 29.
					mViewLengthLabel.setText(""+(millisUntilFinished / 1000)+"\u3003");
				}

				public void onFinish() {
					stopRecord();
				}
			};
		else
			mCountDownTimer.cancel();
		mCountDownTimer.start();
	}

	/**
	 * Stops and releases the recorder without setting a result or finishing, unlike stopRecord.
	 */
	void cancleRecord() {
		if (mVideoRecorder != null && mIsRecording) {
			enableCameraControls(true);
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			mVideoRecorder.stop();
			mVideoRecorder.reset();
			mVideoRecorder.release();
			mIsRecording = false;
		}
	}
	
    /**
     * Reads the live parameters before applying the flagged steps so earlier changes are not lost;
     * the grid overlay is refreshed on every call whatever the flags, and a rejected setParameters
     * is only logged.
     */
    private void setCameraParameters(int updateSet) {
		if (mCameraDevice == null)
			return;
		mParameters = mCameraDevice.getParameters();
		if ((updateSet & UPDATE_PARAM_INITIALIZE) != 0) {
			updateCameraParametersInitialize();
		}

		if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
			updateCameraParametersZoom();
		}

		if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
			updateCameraParametersPreference();
		}

		updateExtraCaptureSetting();

		try {
			mCameraDevice.setParameters(mParameters);
		} catch (Exception e) {
			e.printStackTrace();
			Util.error(TAG, "setParameters (setSceneMode="
					+ mSceneMode, e);
		}
	}
    
    /**
     * Chooses the overlay drawable from the saved grid preference; a value other than mode0, mode1
     * or mode2 leaves the current background in place.
     */
    private void updateExtraCaptureSetting(){
				ImageView gridView = (ImageView) findViewById(R.id.gridline_view);

				String gridLineMode = mPreferences.getString(
						"pref_camera_gridlines",
						getString(R.string.pref_camera_gridlines_default));
				Util.debug(TAG, "GridLine Mode " + gridLineMode);
				if ("mode1".equals(gridLineMode)) {
					gridView.setBackgroundResource(R.drawable.grid_line);
				} else if ("mode2".equals(gridLineMode)) {
					gridView.setBackgroundResource(R.drawable.card_line);
				} else if ("mode0".equals(gridLineMode)) {
					gridView.setBackgroundColor(Color.TRANSPARENT);
				}
	}

	/**
	 * Turns video stabilization off whenever the driver reports it as supported.
	 */
	private void updateCameraParametersInitialize() {
		String vstabSupported = mParameters.get("video-stabilization-supported");
		if ("true".equals(vstabSupported)) {
			mParameters.set("video-stabilization", "false");
		}
	}
	
	private void updateCameraParametersZoom() {
		// Set zoom.
		if (CameraParametersUtil.isZoomSupported(mParameters))
			CameraParametersUtil.setZoom(mParameters, mZoomValue);
	}

	private void updateCameraParametersPreference() {
		// Locks and focus or metering areas come from FocusManager and are written only where
		// initializeCapabilities found them supported.
		if (mAeLockSupported) {
			CameraParametersUtil.setAutoExposureLock(mParameters,
					mFocusManager.getAeAwbLock());
		}

		if (mAwbLockSupported) {
			CameraParametersUtil.setAutoWhiteBalanceLock(
					mParameters, mFocusManager.getAeAwbLock());
			
		}

		if (mFocusAreaSupported) {
			CameraParametersUtil.setFocusAreas(mParameters,
					mFocusManager.getFocusAreas());
		}

		if (mMeteringAreaSupported) {
			CameraParametersUtil.setMeteringAreas(mParameters,
					mFocusManager.getMeteringAreas());
		}

		// Set picture size.
		String pictureSize = mPreferences.getString(
				"pref_camera_picturesize_key", null);
		// With no saved picture size CameraSettings chooses a first one; otherwise the saved value
		// is matched against the supported sizes.
		if (pictureSize == null) {
			CameraSettings.initialCameraPictureSize(this, mParameters);
		} else {

			List<Camera.Size> supported = mParameters.getSupportedPictureSizes();
			CameraSettings.setCameraPictureSize(pictureSize,
					supported, mParameters);
		}

		// Size whose ratio shapes the preview frame: the picture size for stills, or the supported
		// video size nearest 640x480 in video mode, with 640x480 as the fallback.
		Camera.Size size = null;
		if (mCaptureMode != MODE_VIDEO) {
			size = mParameters.getPictureSize();
		} else {
			List<Camera.Size> videos = CameraParametersUtil.getSupportedVideoSize
					(mCameraDevice, mParameters);
			size = Util.getOptimalVideoSize(videos,
					640, 480);
		}
		if (size == null) {
			size = mCameraDevice.new Size(640, 480);
		}
		Util.debug(TAG, "video size " + size.width + ", " + size.height);
		mPreviewPanel = findViewById(R.id.frame_layout);

		mPreviewFrameLayout = (PreviewFrameLayout) findViewById(R.id.frame);
		mPreviewFrameLayout.setAspectRatio((double) size.width / size.height);

		List<Camera.Size> supportedPreviewSizes = mParameters.getSupportedPreviewSizes();
		Camera.Size optimalPreviewSize = null;
		// Preview target: 4:3 at height 720 when mMode is 1, otherwise the ratio of the size
		// chosen above; video mode then overrides it with 4:3 at height 480.
		if (mMode == 1) {
			optimalPreviewSize = Util.getOptimalPreviewSize(
					supportedPreviewSizes, 1.3333333730697632, 720);
		} else {
			optimalPreviewSize = Util.getOptimalPreviewSize(this,
					supportedPreviewSizes, (double) size.width / size.height);
		}

		if (mCaptureMode == MODE_VIDEO) {
			optimalPreviewSize = Util.getOptimalPreviewSize(
					supportedPreviewSizes, 1.3333333730697632, 480);
		}

		if (optimalPreviewSize != null) {
			Util.debug(TAG, "video size preview" + optimalPreviewSize.width + ", "
					+ optimalPreviewSize.height);
			Util.debug(TAG, "mode " + mMode + " \t"
					+ optimalPreviewSize.width + ", "
					+ optimalPreviewSize.height);
			mPreviewFrameLayout.setAspectRatio((double) optimalPreviewSize.width
					/ optimalPreviewSize.height);
			double previewAspectRatio = (double) optimalPreviewSize.width
					/ optimalPreviewSize.height;
			// 1.3333333730697632 is 4/3 stored as a float; only a preview wider than 4:3 by over
			// 0.010 (1920x1080 is 1.777) gets a picture size of the same ratio, so the saved image
			// matches the preview.
			if (previewAspectRatio - 1.3333333730697632 > 0.010) {
				List<Camera.Size> list = mParameters.getSupportedPictureSizes();
                Camera.Size optimalPictureSize = Util.getOptimalPictureSize(list,
						previewAspectRatio, 720);
				if (optimalPictureSize != null) {
					mParameters.setPictureSize(optimalPictureSize.width,
							optimalPictureSize.height);
					Util.debug(TAG, "mode 2 \t" + optimalPictureSize.width + ", "
							+ optimalPictureSize.height);
				}
			}
		}
		Camera.Size previewSize = mParameters.getPreviewSize();
		// A new preview size is pushed at once and preview restarted with startPreview(false),
		// which does not call setCameraParameters again from inside this method; the parameters
		// are then read back.
		if (optimalPreviewSize != null && !previewSize.equals(optimalPreviewSize)) {
			mParameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
			Util.error(TAG, "setPreviewSize(" + optimalPreviewSize.width + ", "
					+ optimalPreviewSize.height + ")");
			try {
				mCameraDevice.setParameters(mParameters);
				Util.debug(TAG, "mNeedPreviewCallback " + mNeedPreviewCallback);
				startPreview(false);
			} catch (Exception e) {
				e.printStackTrace();
				Util.error(TAG, "setParameters PreviewSize", e);
			}
			try {
				mParameters = mCameraDevice.getParameters();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mSceneMode = mPreferences.getString(
				"pref_camera_scenemode_key",
				getString(R.string.pref_camera_scenemode_default));
		// A supported saved scene mode is applied and the parameters read back; otherwise the
		// driver's current scene mode is kept, with SCENE_MODE_AUTO when it reports none.
		if (isSupported(mSceneMode, mParameters.getSupportedSceneModes())) {
			if (!mParameters.getSceneMode().equals(mSceneMode)) {
				mParameters.setSceneMode(mSceneMode);
				try {
					mCameraDevice.setParameters(mParameters);
				} catch (Exception e) {
					e.printStackTrace();
					Util.error(TAG, "setParameters (setSceneMode="
							+ mSceneMode, e);
				}
				// Setting scene mode will change the settings of flash mode,
				// white balance, and focus mode. Here we read back the
				// parameters,
				// so we can know those settings.
				mParameters = mCameraDevice.getParameters();
			}
		} else {
			mSceneMode = mParameters.getSceneMode();
			if (mSceneMode == null) {
				mSceneMode = Camera.Parameters.SCENE_MODE_AUTO;
			}
		}

		// JPEG quality is fixed at 85.
		int jpegQuality = 85;
		mParameters.setJpegQuality(jpegQuality);

		int exposure = CameraSettings.readExposure(mPreferences);
		int maxExposure = CameraParametersUtil.getMaxExposureCompensation(mParameters);
		int minExposure = CameraParametersUtil.getMinExposureCompensation(mParameters);
		// An exposure outside the driver's range is logged and left unchanged.
		if (exposure >= minExposure && exposure <= maxExposure) {
			CameraParametersUtil.setExposureCompensation(mParameters, exposure);
		} else {
			Util.debug(TAG, "invalid exposure range: " + exposure);
		}

		// Flash, white balance and focus come from preferences only in auto scene mode; in other
		// scene modes FocusManager is told to use the driver's focus mode.
		if (Camera.Parameters.SCENE_MODE_AUTO.equals(mSceneMode)) {
			// Set flash mode.
			String flashMode = mPreferences.getString(
					"pref_camera_flashmode_key",
					getString(R.string.pref_camera_flashmode_default));
			List<String> supportedFlash = mParameters.getSupportedFlashModes();
			if (isSupported(flashMode, supportedFlash)) {
				// Flash is pushed to the device at once instead of waiting for the final
				// setParameters in setCameraParameters.
				mParameters.setFlashMode(flashMode);
				// Apply the flash mode at once so focusing does not reset it.
				try {
					mCameraDevice.setParameters(mParameters);
				} catch (Exception e) {
					e.printStackTrace();
					Util.error(TAG, "setParameters flashMode " + flashMode,
							e);
				}
			} else {
				flashMode = mParameters.getFlashMode();
				if (flashMode == null) {
					flashMode = getString(
							R.string.pref_camera_flashmode_no_flash);
				}
			}

			// Set white balance parameter.
			String whiteBalance = mPreferences.getString(
					"pref_camera_whitebalance_key",
					getString(R.string.pref_camera_whitebalance_default));
			if (isSupported(whiteBalance,
					mParameters.getSupportedWhiteBalance())) {
				mParameters.setWhiteBalance(whiteBalance);
			} else {
				whiteBalance = mParameters.getWhiteBalance();
				if (whiteBalance == null) {
					whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
				}
			}

			// Set focus mode.
			mFocusManager.overrideFocusMode(null);
			String mode = mFocusManager.getFocusMode();
			if (mode != null) {
				mParameters.setFocusMode(mode);
			}
		} else {
			mFocusManager.overrideFocusMode(mParameters.getFocusMode());
		}
	}

	/**
	 * Sends the rotation to each rotatable widget; when the done label is not found yet the degree
	 * is saved in mReviewDoneButtonInitDegree and applied in capture(), and on tablets the shutter
	 * is not rotated.
	 */
	private void setOrientationIndicator(int degree) {
		if (mIndicatorControlContainer != null) {
			mIndicatorControlContainer.setDegree(degree);
		}
		if (mZoomControl != null)
			mZoomControl.setDegree(degree);

		if (mReviewDoneTextView != null) {
			mReviewDoneTextView.setOrientation(degree);
		} else {
			// 有可能没有初始化完成
			mReviewDoneButtonInitDegree = degree;
		}
		if (mBatchNumView != null)
			mBatchNumView.setOrientation(degree);
		if (mViewLengthLabel != null)
			mViewLengthLabel.setOrientation(degree);
		for (Rotatable rot : mRotatableList) {
			rot.setOrientation(degree);
		}
		if (mLabelNext != null)
			mLabelNext.setOrientation(degree);
		if (mRetakePic != null)
			mRetakePic.setOrientation(degree);
		if (mLabelPatchCancel != null)
			mLabelPatchCancel.setOrientation(degree);
		if (mPickImage != null) {
			mPickImage.setOrientation(degree);
		}
		if (!getResources().getBoolean(R.bool.config_is_tablet)) {
			if (mShutterButton != null) mShutterButton.setOrientation(degree);
		}
	}
	
	/**
	 * A null list counts as unsupported.
	 */
	private static boolean isSupported(String value, List<String> supported) {
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Make sure we have a surface in the holder before proceeding.
		if (holder.getSurface() == null) {
			Util.debug(TAG, "holder.getSurface() == null");
			return;
		}

		Util.debug(TAG, "surfaceChanged. w=" + w + ". h=" + h);

		// We need to save the holder for later use, even when the mCameraDevice
		// is null.
		// This could happen if onResume() is invoked after this function.
		mSurfaceHolder = holder;

		// The mCameraDevice will be null if it fails to connect to the camera
		// hardware. In this case we will show a dialog and then finish the
		// activity, so it's OK to ignore it.
		if (mCameraDevice == null || mPausing || isFinishing()) {
			return;
		}

		// Set preview display if the surface is being created. Preview was
		// already started.
		if (mCameraState == PREVIEW_STOPPED) {
			startPreview();
		} else {
			if (holder.isCreating()) {
				// Set preview display if the surface is being created and
				// preview
				// was already started. That means preview display was set to
				// null
				// and we need to set it now.

				try {
					mCameraDevice.setPreviewDisplay(holder);
				} catch (Exception e) {
					e.printStackTrace();
					Util.debug(TAG,"setPreviewDisplay failed but catched:"+e.getMessage());
				}
				startPreview();
			}
		}

		// If first time initialization is not finished, send a message to do it
		// later. We want to finish surfaceChanged as soon as possible to let
		// user see preview first.
		if (!mFirstTimeInitialized) {
			// First-time setup is deferred to a message so this callback returns quickly and
			// preview shows first; later surface changes call initializeSecondTime directly.
			mHandler.sendEmptyMessage(FIRST_TIME_INIT);
		} else {
			initializeSecondTime();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * Stops preview and drops the holder so startPreview skips setPreviewDisplay until a new
	 * surface arrives; the cast and callback removal are inside try because mPreviewFrame is set
	 * only in initializeFirstTime.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {

			((SurfaceView) mPreviewFrame).getHolder().removeCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopPreview();
		mSurfaceHolder = null;
	}

	private void showTapToFocusToast() {
	}

	/**
	 * Touch goes to FocusManager only when the camera is ready and idle, no popup was dismissed,
	 * and focus or metering areas are supported; returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Check if surfaceCreated is called for the first time. We should just
		// return, if yes.
		if (mPausing || mCameraDevice == null || !mFirstTimeInitialized
				|| mCameraState == SNAPSHOT_IN_PROGRESS
				|| collapseCameraControls()
				|| (!mFocusAreaSupported && !mMeteringAreaSupported)) {
			return false;
		}
		return mFocusManager.onTouch(event);
	}

	/**
	 * Moves to FOCUSING, disables controls and posts a three-second cancel; if the driver throws,
	 * cancelAutoFocus restores IDLE at once.
	 */
	@Override
	public void autoFocus() {
		mFocusStartTime = System.currentTimeMillis();
		try {
			mCameraDevice.autoFocus(mAutoFocusCallback);
			mCameraState = FOCUSING;
			enableCameraControls(false);
			mHandler.postDelayed(cancelFocusRunnable, 3000);
		} catch (Exception e) {
			e.printStackTrace();
			cancelAutoFocus();
		}
	}

	Runnable cancelFocusRunnable = new Runnable() {
		@Override
		public void run() {
			cancelAutoFocus();
		}
	};

	/**
	 * Returns to IDLE and pushes the preference parameters again so the focus areas and AE/AWB
	 * locks are reset.
	 */
	@Override
	public void cancelAutoFocus() {
		try {
			mCameraDevice.cancelAutoFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCameraState = IDLE;
		enableCameraControls(true);
		// Reset the focus mode.
		setCameraParameters(UPDATE_PARAM_PREFERENCE);
	}
	
	/**
	 * Returns false when busy, when there is no camera, when the onCapture() hook claims the shot,
	 * or when takePicture throws; true only after takePicture was accepted.
	 */
	@Override
	public boolean capture() {        
        if (mCameraState == SNAPSHOT_IN_PROGRESS
                || mCameraDevice == null) {
            return false;
        }
        
        // First capture after switching to patch mode: hides the switcher and pick button and
        // shows the batch count and done label with the rotation saved earlier.
        if (mNeedDismissSwitcher) {
            findViewById(R.id.mode_switcher).setVisibility(View.GONE);
            mPickImage.setVisibility(View.GONE);
        	mBatchNumView = (RotateTextView) findViewById(R.id.label_batch_num);
    		mBatchNumView.setVisibility(View.VISIBLE);        		
    		View v = findViewById(R.id.label_done);
    		if (v != null) v.setVisibility(View.VISIBLE);
    		
    		mReviewDoneTextView = (RotateTextView) v;
    		
    		mReviewDoneTextView.setOrientation(mReviewDoneButtonInitDegree);
        }

		// Counts front pictures only, leaving out front recaptures; the label shows the count in
		// parentheses, e.g. the third front picture shows (3).
		if (mBatchNumView != null  && mPatchCaptureMode >= 0
				&& mPatchCaptureMode != PATCH_MODE_RECAPTURE_FRONT) {
			mLabelDone.setText(getString(R.string.c_btn_capture_done) + "("
					+ String.valueOf(++mBatchNum) + ")");			
		}
        

    	// Shutter and pick buttons stay disabled until enableCameraControls(true) runs after focus
    	// or the JPEG callback; a true from the onCapture() hook leaves them disabled.
    	enableCameraControls(false);
    	mShutterButton.setEnabled(false);
    	mPickImage.setEnabled(false);
    	
    	if (onCapture()) return false;
    	
      
    	// Preview frames are stopped so none reach onPreview during the shot.
    	mCameraDevice.setPreviewCallback(null);
        mCaptureStartTime = System.currentTimeMillis();
        mPostViewPictureCallbackTime = 0;
        mJpegImageData = null;

        // The JPEG rotation comes from the device orientation at the moment of capture.
        Util.setRotationParameter(mParameters, mCameraId, mOrientation);
        
    	String flash = mParameters.getFlashMode();
    	// Torch is switched to on for the shot, and that change stays in mParameters.
    	if ("torch".equals(flash)){
    		mParameters.setFlashMode("on");
    	}
    	
        try {
            mCameraDevice.setParameters(mParameters);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        try {
            mCameraDevice.takePicture(mShutterCallback, null, null,
                    new JpegPictureCallback(null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Util.showErrorAndFinish(this, e.getMessage());
            return false;
        }
        // State changes only after takePicture was accepted; preview starts again through
        // reCapture, continueCapture or onResume.
        mCameraState = SNAPSHOT_IN_PROGRESS;
        
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sp.edit()
            .putString(PARAM_FOCUS_MODE, mParameters.getFocusMode())
            .putString(PARAM_FLASH_MODE, mParameters.getFlashMode())
            .commit();

        return true;
        
    }
	
	@Override
	public void setFocusParameters() {
		setCameraParameters(UPDATE_PARAM_PREFERENCE);
	}

	/**
	 * Hides or shows the indicator container and every added rotatable view together.
	 */
	private void setCameraControlsVisible(boolean isVisible){
		if (mIndicatorControlContainer != null) {
			mIndicatorControlContainer.setVisibility(isVisible ? View.VISIBLE:View.GONE);						
		}
		for (Rotatable rot : mRotatableList) {
			((View)rot).setVisibility(isVisible ? View.VISIBLE:View.GONE);
		}
	}
	/**
	 * Enabling is refused while recording; the shutter and pick buttons are only enabled here,
	 * since capture() is what disables them.
	 */
	private void enableCameraControls(boolean enable) {
		if(mIsRecording && enable) return;
		if (mIndicatorControlContainer != null) {
			mIndicatorControlContainer.setEnabled(enable);
		}
		if (mZoomControl != null)
			mZoomControl.setEnabled(enable);
		if (mReviewDoneTextView != null)
			mReviewDoneTextView.setEnabled(enable);
		if (mBatchNumView != null)
			mBatchNumView.setEnabled(enable);
		if (enable && mShutterButton != null)
			mShutterButton.setEnabled(enable);
		if (enable && mPickImage != null)
			mPickImage.setEnabled(enable);
		for (Rotatable rot : mRotatableList) {
			((View)rot).setEnabled(enable);	
		}
	}

	private CameraModule getCameraModule() {
		return this;
	}
	
	private void doCancel() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
	
	
	/**
	 * Empty hooks for subclasses to react to mode changes, focus results and the pick button.
	 */
	@Override
	public void onModeChange(int mode, CameraModule module){};
	public void onFocuseStateChange(boolean end){};
	@Override
	public void onPickImage(View view){};
    public void showSwitch(boolean show) {
		View switcher = findViewById(R.id.mode_switcher);
    	if (switcher != null) switcher.setVisibility(show?View.VISIBLE:View.GONE);
    }
	
	public void showGridView(boolean show) {
		View gridView = findViewById(R.id.gridline_view);
		if (gridView != null)
			gridView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Recomputes the preference parameters into mParameters; they reach the device only in the
	 * branches of updateCameraParametersPreference that call setParameters themselves.
	 */
	@Override
	public void setMode(int mode) {
		mMode = mode;
		Util.debug(TAG, "mode " + mode);
		updateCameraParametersPreference();
	}

	/**
	 * Idle means IDLE state, a finished focus, or the review image being visible, so a paused
	 * batch review still counts as idle.
	 */
	private boolean isCameraIdle() {
		return mCameraState == IDLE || mFocusManager.isFocusCompleted()
		// if need pick pause layout is visible 
				|| (mPauseImageView != null
				&& mPauseImageView.getVisibility() == View.VISIBLE);
	}
	
	private boolean canTakePicture() {
		return isCameraIdle() && (mPicturesRemaining > 0);
	}
	
	/**
	 * Targets the ratio width / height at the given height and returns null when the driver lists
	 * no preview sizes.
	 */
	@Override
	public Camera.Size getOptimalPreviewSize(int width, int height) {
		Camera.Size optimalSize = null;
		List<Camera.Size> supportedPreviewSize = mParameters
				.getSupportedPreviewSizes();
		if (supportedPreviewSize == null) {
			Util.error(TAG, "supportedPreviewSize is null");
		} else {
			optimalSize = Util.getOptimalPreviewSize(supportedPreviewSize,
					(float) width / height, height);
		}
		return optimalSize;
	}
	
	/**
	 * Releases the MediaStore client held by keepMediaProviderInstance.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mMediaProviderClient != null) {
			mMediaProviderClient.release();
			mMediaProviderClient = null;
		}
	}
	
	/**
	 * True only when an open settings popup was dismissed, which callers treat as having used up
	 * the input.
	 */
	private boolean collapseCameraControls() {
		return mIndicatorControlContainer != null
				&& mIndicatorControlContainer.dismissSettingPopup();
	}

    /**
     * While busy, back works only if the shutter is enabled; in a recapture state it cancels back
     * to the last review, with the review visible it acts as done, and otherwise it leaves
     * normally.
     */
    @Override
    public void onBackPressed() {
    	if (!isCameraIdle()) {
    		// ignore backs while we're taking a picture
    		if (mShutterButton != null && mShutterButton.isEnabled()) {
    			super.onBackPressed();
    		}
    	} else if (!collapseCameraControls()) {

    		switch (mPatchCaptureMode) {
    		case PATCH_MODE_RECAPTURE_BACK:
    		case PATCH_MODE_RECAPTURE_FRONT:
    			onPatchCancelClick();
    			break;
    		default:
    			if (mPauseImageView != null
    					&& mPauseImageView.getVisibility() == View.VISIBLE) {
    				onReviewDoneClicked(null);
    			} else {
    				super.onBackPressed();
    			}
    		}
    	}
    }

	/**
	 * Commits the pending batch job before leaving through the default back handling.
	 */
	public void onReviewDoneClicked(View view) {
		if (mCurrentJob != null) {
			commitJob(mCurrentJob);
		}
		super.onBackPressed();
	}
	/**
	 * The front Uri is passed with saved_fromCamera false and the back Uri, when present, with
	 * true.
	 */
	void commitJob(final Job job) {
		onCapture(job.front, getCameraModule(), false);
		if (job.back != null)
			onCapture(job.back, getCameraModule(), true);
	}

	/**
	 * A press starts focusing only when a picture can be taken; a release always reaches
	 * FocusManager unless pausing, a popup closed, or a snapshot is running.
	 */
	@Override
	public void onShutterButtonFocus(boolean pressed) {
		Util.debug(TAG, "onShutterButtonFocus 1");
		if (mPausing || collapseCameraControls()
				|| mCameraState == SNAPSHOT_IN_PROGRESS)
			return;
		Util.debug(TAG, "onShutterButtonFocus 2");

		// Do not do focus if there is not enough storage.
		if (pressed && !canTakePicture())
			return;

		if (pressed) {
			mFocusManager.onShutterDown();
		} else {
			mFocusManager.onShutterUp();
		}
	}

	@Override
	public void onShutterButtonLongPressed() {
		Util.debug(TAG, "onShutterButtonLongPressed 1");
		if (mPausing || mCameraState == SNAPSHOT_IN_PROGRESS
				|| mCameraDevice == null || mPicturesRemaining <= 0)
			return;
		Util.debug(TAG, "onShutterButtonLongPressed 2");
		mFocusManager.shutterLongPressed();
	}

	/**
	 * Blocked when storage has no room; a click during a snapshot is remembered in
	 * mSnapshotOnIdle, otherwise FocusManager decides when to take the picture.
	 */
	@Override
	public void onShutterButtonClick() {
		Util.debug(TAG, "onShutterButtonClick 1");
		if (mPausing || collapseCameraControls())
			return;
		Util.debug(TAG, "onShutterButtonClick 2");

		// Do not take the picture if there is not enough storage.
		if (mPicturesRemaining <= 0) {
			Util.debug(TAG, "Not enough space or storage not ready. remaining="
					+ mPicturesRemaining);
			return;
		}

		Util.debug(TAG, "onShutterButtonClick: mCameraState=" + mCameraState);

		// If the user wants to do a snapshot while the previous one is still
		// in progress, remember the fact and do it after we finish the
		// previous one.
		if (mCameraState == SNAPSHOT_IN_PROGRESS) {
			mSnapshotOnIdle = true;
			return;
		}

		mSnapshotOnIdle = false;
		mFocusManager.doSnap();
	}

	/**
	 * Returns RESULT_OK with an Intent whose action is the saved Uri string and whose THUMB extra
	 * is the first recorded frame, then finishes.
	 */
	private void stopRecord() {
		if (mVideoRecorder != null) {
			mIsRecording = false;
			enableCameraControls(false);

			mCountDownTimer.cancel();
			mVideoRecorder.stop();
			mVideoRecorder.reset();
			mVideoRecorder.release();

			Bundle extras = new Bundle();
			Intent data = new Intent(mSaveUri.toString());
			data.putExtras(extras);
			data.putExtra("THUMB", mVideoThum);
			setResult(RESULT_OK, data);
			finish();
		}
    }

	/**
	 * Base hooks: no picture handling, no preview handling, and no store directory, so
	 * Storage.addImage gets null; subclasses override them.
	 */
	@Override
	public boolean onCapture(byte[] jpegData, CameraModule module,
		    boolean saved_fromCamera) {
    	return false;
	}

	@Override
	public void onPreview(byte[] jpegData, int width, int height, CameraModule module) {
	}

	@Override
	public void onCapture(String savedUri, CameraModule module,
            boolean saved_fromCamera) {
		 
	 }
    
    /**
     * 为了方便子类实现功能
     * 
     * @return
     */
    @Override
    public String getStoreDir() {
    	return null;
    }

	@Override
	public boolean onCapture() {
		return false;
	}
	
    /**
     * Bounded producer/consumer: addImage blocks the UI thread while three requests are queued,
     * and the saver thread keeps the head in the queue while storing it so waitDone sees empty
     * only after the last image is written.
     */
    private class ImageSaver extends Thread {
        private static final int QUEUE_LIMIT = 3;
        private boolean mStop;
        private Object mUpdateThumbnailLock = new Object();

        private class SaveRequest {
            byte[] data;
            Location loc;
            int width;
            int height;
            long dateTaken;
            int previewWidth;
        }

        private ArrayList<SaveRequest> mQueue;

        public ImageSaver() {
            mQueue = new ArrayList<SaveRequest>();
            start();
        }

        public void addImage(final byte[] data, Location loc, int width,
                int height) {
            SaveRequest r = new SaveRequest();
            r.data = data;
            // The Location is copied so later changes by the caller do not reach the queued
            // request.
            r.loc = (loc == null) ? null : new Location(loc);
            r.width = width;
            r.height = height;
            r.dateTaken = System.currentTimeMillis();
            // The preview width is read on the calling thread, before the request crosses to the
            // saver thread.
            r.previewWidth = mPreviewFrameLayout.getWidth();

            synchronized (this) {
                // Waiting in a loop guards against wake-ups that arrive while the queue is still
                // full.
                while (mQueue.size() >= QUEUE_LIMIT) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        // ignore.
                    }
                }
                mQueue.add(r);
                notifyAll(); // Tell saver thread there is new work to do.
            }
        }

        public void updateThumbnail() {
        }

        // Runs in saver thread
        @Override
        public void run() {
            while (true) {
                SaveRequest r;
                synchronized (this) {
                    // An empty queue wakes waitDone; the stop flag is honoured only here, so every
                    // queued image is saved before the thread ends.
                    if (mQueue.isEmpty()) {
                        notifyAll(); // notify main thread in waitDone

                        // Note that we can only stop after we saved all images
                        // in the queue.
                        if (mStop)
                            break;
                        try {
                            wait();
                        } catch (InterruptedException ex) {
                            // ignore.
                        }
                        continue;
                    }
                    r = mQueue.get(0);
                }
                storeImage(r.data, r.loc, r.width, r.height, r.dateTaken,
                        r.previewWidth);
                synchronized (this) {
                    mQueue.remove(0);
                    notifyAll(); // the main thread may wait in addImage
                }
            }
        }

        public void waitDone() {
            synchronized (this) {
                while (!mQueue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        // ignore.
                    }
                }
            }
            updateThumbnail();
        }

        /**
         * Drains the queue, sets the stop flag, wakes the thread and joins it; onPause therefore
         * blocks until pending images are stored.
         */
        public void finish() {
            waitDone();
            synchronized (this) {
                mStop = true;
                notifyAll();
            }
            try {
                join();
            } catch (InterruptedException ex) {
                // ignore.
            }
        }

        /**
         * Names the file from the capture time, reads the EXIF orientation from the JPEG, inserts
         * it through Storage, and on success posts IMAGE_SAVED with the Uri to the UI thread.
         */
        private void storeImage(final byte[] data, Location loc, int width,
                int height, long dateTaken, int previewWidth) {
				String title = Util.createJpegName(dateTaken);
				int orientation = Exif.getOrientation(data);
				Util.debug(TAG,"ddebug storeImage orientation "+orientation);
				Uri uri = Storage.addImage(mContentResolver,
						getStoreDir(), title, dateTaken, loc, orientation, data,
						width, height);
				if (uri != null) {
					mHandler.obtainMessage(IMAGE_SAVED, uri)
							.sendToTarget();
				}

        }
    }

    /**
     * BACK or RECAPTURE_FRONT go back to FRONT, FRONT_FROM_BACK or RECAPTURE_BACK go back to BACK,
     * and the last review is shown again.
     */
    private void onPatchCancelClick() {
		Util.debug(TAG, "mPatchCaptureMode " + mPatchCaptureMode);
		if (mPatchCaptureMode == PATCH_MODE_BACK
				|| mPatchCaptureMode == PATCH_MODE_RECAPTURE_FRONT) {
			mPatchCaptureMode = PATCH_MODE_FRONT;
		} else if (mPatchCaptureMode == PATCH_MODE_FRONT_FROM_BACK
				|| mPatchCaptureMode == PATCH_MODE_RECAPTURE_BACK) {
			mPatchCaptureMode = PATCH_MODE_BACK;
		}
		pauseCapture();

	}
	
	/**
	 * Hides the camera controls, shows the patch buttons and review image, and stops preview;
	 * front states offer a back picture, back states only a back retake.
	 */
	private void pauseCapture() {
		setCameraControlsVisible(false);
		mShutterButton.setVisibility(View.GONE);
	    mPatchOperationLayout.setVisibility(View.VISIBLE);
	    mLabelPatchCancel.setVisibility(View.GONE);

	    Util.debug(TAG, "mPatchCaptureMode pauseCapture " + mPatchCaptureMode);
		if (mPatchCaptureMode >= 0) {
			mLabelTakeBackImage.setVisibility(View.VISIBLE);
			mRetakePic.setText(R.string.c_msg_capture_recapture);
		} else {
			mLabelTakeBackImage.setVisibility(View.GONE);
			mRetakePic.setText(R.string.c_msg_capture_recapture_back);
		}
		mPauseImageView.setVisibility(View.VISIBLE);
		stopPreview();
	}
	
	
    /**
     * Undoes pauseCapture and starts preview again, which sets parameters again through
     * startPreview.
     */
    private void continueCapture() {
    	setCameraControlsVisible(true);
		startPreview();
    	mShutterButton.setVisibility(View.VISIBLE);    
        mPatchOperationLayout.setVisibility(View.GONE);
        mLabelPatchCancel.setVisibility(View.VISIBLE);        
        mLabelTakeBackImage.setVisibility(View.GONE);
        mPauseImageView.setVisibility(View.GONE);
    }
    
    /** the delay runnable for resuming preview callback. */
    Runnable mResumePreviewFrame = new Runnable() {
             @Override
             public void run() {
            	 // Installs the frame callback again only while a camera is open and previewing.
            	 if(mCameraDevice != null && mCameraState != PREVIEW_STOPPED) {
                	  mCameraDevice.setPreviewCallback(mPreviewFrameCallback);
                	  mNeedPreviewCallback = true;
            	  }
             }
    };

    /**
     * Setup after resume: onPause disabled the listener, unregistered the receiver, released the
     * sound and finished the saver, so each is set up again here, with preview frames back after
     * 200 ms.
     */
    private void initializeSecondTime() {
		// Start orientation listener as soon as possible because it
		// takes some time to get first orientation.
		mOrientationListener.enable();

		installIntentFilter();
		mFocusManager.initializeSoundPlayer(getResources().openRawResourceFd(R.raw.camera_focus));

		mImageSaver = new ImageSaver();
		initializeZoom();
		keepMediaProviderInstance();
		checkStorage();
		resumePreviewCallback(200);
	}
   
	/**
	 * Reads fresh parameters and wires the zoom widget and driver listener only when zoom is
	 * supported.
	 */
	private void initializeZoom() {
		try {
			mParameters = mCameraDevice.getParameters();
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (!CameraParametersUtil.isZoomSupported(mParameters))
			return;
		mZoomMax = CameraParametersUtil.getMaxZoom(mParameters);
		mZoomControl.setZoomMax(mZoomMax);
		mZoomControl.setZoomIndex(CameraParametersUtil.getZoom(mParameters));
		mZoomControl.setSmoothZoomSupported(mSmoothZoomSupported);
		mZoomControl.setOnZoomChangeListener(new ZoomChangeListener());
		CameraDeviceUtil.setZoomChangeListener(mCameraDevice, mZoomListener.create());
	}
	
    /**
     * With smooth zoom, a new index while zooming becomes the target and the running zoom is
     * stopped; when stopped, zooming starts toward the index; without smooth zoom the value is
     * applied when the camera is idle.
     */
    private void onZoomValueChanged(int index) {
        // Not useful to change zoom value when the activity is paused.
        if (mPausing) return;

        if (mSmoothZoomSupported) {
            if (mTargetZoomValue != index && mZoomState != ZOOM_STOPPED) {
                mTargetZoomValue = index;
                if (mZoomState == ZOOM_START) {
                    mZoomState = ZOOM_STOPPING;
                    CameraDeviceUtil.stopSmoothZoom(mCameraDevice);
                }
            } else if (mZoomState == ZOOM_STOPPED && mZoomValue != index) {
                mTargetZoomValue = index;
                CameraDeviceUtil.startSmoothZoom(mCameraDevice, index);
                mZoomState = ZOOM_START;
            }
        } else {
            mZoomValue = index;
            setCameraParametersWhenIdle(UPDATE_PARAM_ZOOM);
        }
    }
    
    /**
     * mPausing is set first so callbacks stop; an active recording is finished with its result,
     * and preview is stopped before the camera is closed.
     */
    @Override
    	protected void onPause() {
    		mHandler.removeMessages(REQUEST_FOCUS);
    		mHandler.removeCallbacks(cancelFocusRunnable);
    		mPausing = true;
    		
    		if(mCountDownTimer != null) {
    			mCountDownTimer.cancel();
    			if(mIsRecording) {
    				stopRecord();
    			}
    			
    		} 
    		stopPreview();
    		closeCamera();
    		resetScreenOn();
    		
    		collapseCameraControls();

	        // Only set up by initializeFirstTime, so skipped when setup never ran; finishing the
	        // saver waits for queued images.
	        if (mFirstTimeInitialized) {
		        mOrientationListener.disable();
	            if (mImageSaver != null) {
	                mImageSaver.finish();
	                mImageSaver = null;
	            }

		}

    		if (mDidRegister) {
    			unregisterReceiver(mReceiver);
    			mDidRegister = false;
    		}
    		mFocusManager.releaseSoundPlayer();

    		if (mStorageHint != null) {
    			mStorageHint.cancel();
    			mStorageHint = null;
    		}
    		
            // If we are in an image capture intent and has taken
            // a picture, we just clear it in onPause.
            mJpegImageData = null;
            // Remove the messages but do not quit the handler.
            mHandler.removeMessages(FIRST_TIME_INIT);
            mHandler.removeMessages(CHECK_DISPLAY_ROTATION);
            mFocusManager.removeMessages();
    		super.onPause();
    	}
	
    @Override
	protected void onDestroy() {		
    	PopupManager.removeInstance(this);
		super.onDestroy();

	}
    
	private void resetScreenOn() {
		mHandler.removeMessages(CLEAR_SCREEN_DELAY);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Keeps 50000000 bytes free at about 1500000 bytes per picture: 200000000 bytes gives 100
	 * pictures, 30000000 gives 0, and negative status values are kept.
	 */
	private void checkStorage() {
		mPicturesRemaining = mAllowNoSd ? 100000000: Storage.getAvailableSpace();
		// Keep 50000000 bytes free and count about 1500000 bytes per picture.
		if (mPicturesRemaining > 50000000L) {
            mPicturesRemaining = (mPicturesRemaining
                    - 50000000L) / 1500000L;
        } else if (mPicturesRemaining > 0) {
            mPicturesRemaining = 0;
        }
		updateStorageHint();
	}

	/**
	 * Maps -1, -2 and -3 to specific storage messages and any other count below 1 to not enough
	 * space; with room left the hint is cancelled.
	 */
	private void updateStorageHint() {
		String noStorageText = null;

		if (mPicturesRemaining == -1L) {
    		noStorageText = getString(R.string.no_storage);

		} else if (mPicturesRemaining == -2L) {
			noStorageText = getString(R.string.preparing_sd);

		} else if (mPicturesRemaining == -3L) {
			noStorageText = getString(R.string.access_sd_fail);

		} else if (mPicturesRemaining < 1L) {
			noStorageText = getString(R.string.not_enough_space);
		}

		if (noStorageText != null) {
			if (mStorageHint == null) {
				mStorageHint = OnScreenHint.makeText(this, noStorageText);
			} else {
				mStorageHint.setText(noStorageText);
			}
			mStorageHint.show();
		} else if (mStorageHint != null) {
			mStorageHint.cancel();
			mStorageHint = null;
		}
	}

    /**
     * After onPause the state is PREVIEW_STOPPED, so the camera is opened again here; on the first
     * resume the preview thread has already reached IDLE and this block is skipped.
     */
    @Override
	protected void onResume() {
		super.onResume();
        if (mOpenCameraFail || mCameraDisabled)
            return;
        enableCameraControls(true);
		mPausing = false;
		mJpegPictureCallbackTime = 0;
		if (mCameraState == PREVIEW_STOPPED) {
			try {
				System.out.println("mCameraId="+mCameraId);
				mCameraDevice = Util.openCamera(this, mCameraId);
				
				SurfaceView preview = (SurfaceView) mPreviewFrame;
				if (preview != null) {
					SurfaceHolder holder = preview.getHolder();
					mSurfaceHolder = holder;
					holder.addCallback(this);
				}
				setCameraDisplayOrientation();
				initializeCapabilities();
				resetExposureCompensation();
				startPreview();
			} catch (CameraHardwareException e) {
				Util.error(TAG, "openCamera()", e);
				ErrorDialog = Util.showErrorAndFinish(this,
						R.string.cannot_connect_camera);
				return;
			} catch (CameraDisabledException e) {
				Util.error(TAG, "openCamera()", e);
				ErrorDialog = Util.showErrorAndFinish(this,
						R.string.cannot_connect_camera);
				return;
			}
		} 
		if(mSurfaceHolder != null ) {
			if (!mFirstTimeInitialized) {
				mHandler.sendEmptyMessage(FIRST_TIME_INIT);
			} else {
				initializeSecondTime();
			}
		}

		keepScreenOnAwhile();
		// Rotation polling starts only when preview is running.
		if (mCameraState == IDLE) {
			mOnResumeTime = SystemClock.uptimeMillis();
			mHandler.sendEmptyMessageDelayed(CHECK_DISPLAY_ROTATION, 100);
		}

        if (!mContinuousModeSupported) {
            mHandler.sendEmptyMessageDelayed(REQUEST_FOCUS, 1000);
        }
	}
	
	/**
	 * Resets a saved exposure to "0" and reloads the indicators so they show it.
	 */
	private void resetExposureCompensation() {
		String value = mPreferences.getString(
				"pref_camera_exposure_key",
				"0");
		if (!"0".equals(value)) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString("pref_camera_exposure_key", "0");
			editor.commit();
			if (mIndicatorControlContainer != null) {
				mIndicatorControlContainer.reloadPreferences();
			}
		}
	}
	
	/**
	 * Releases through CameraHolder and marks preview stopped so onResume opens the camera again.
	 */
	private void closeCamera() {
		if (mCameraDevice != null) {
			CameraHolder.instance().release();
			mCameraDevice.setErrorCallback(null);
			mCameraDevice = null;
			mCameraState = PREVIEW_STOPPED;
		}
	}
	
	/**
	 * Flags gather in mUpdateSet; with no camera they are dropped, when idle they are applied
	 * together, and otherwise a retry message is queued once a second until the camera is idle.
	 */
	private void setCameraParametersWhenIdle(int additionalUpdateSet) {
		mUpdateSet |= additionalUpdateSet;
		if (mCameraDevice == null) {
			// We will update all the parameters when we open the device, so
			// we don't need to do anything now.
			mUpdateSet = 0;
			return;
		} else if (isCameraIdle()) {
			setCameraParameters(mUpdateSet);
			updateSceneModeUI();
			mUpdateSet = 0;
		} else {
			if (!mHandler.hasMessages(SET_CAMERA_PARAMETERS_WHEN_IDLE)) {
				mHandler.sendEmptyMessageDelayed(SET_CAMERA_PARAMETERS_WHEN_IDLE, 1000);
			}
		}
	}
	private void startPreview() {
		startPreview(true);
	}


	/**
	 * Order: stop any preview, attach the surface, store the display orientation, apply
	 * parameters, wake onCreate, start preview, then install the frame callback; a start failure
	 * closes the camera and ends the activity.
	 */
	private void startPreview(boolean setParameters) {
		if (mPausing || isFinishing())
			return;

		if (mCameraDevice == null)
			return;

		mFocusManager.resetTouchFocus();

		mCameraDevice.setErrorCallback(mErrorCallback);

		// If we're previewing already, stop the preview first (this will
		// blank the screen).
		if (mCameraState != PREVIEW_STOPPED)
			stopPreview();

		if (mSurfaceHolder != null) // null when starting camera on phone wake
			setPreviewDisplay(mSurfaceHolder);

		setDisplayOrientation();

		if (setParameters)
			setCameraParameters(UPDATE_PARAM_ALL);

		// Reset the focus mode.
		mFocusManager.setAeAwbLock(false);

		// Wake up onCreate, which waits for the camera parameters.
		if (mCameraPreviewThread != null) {
	        // notify needs the thread's monitor, the same one onCreate waits on.
	        synchronized (mCameraPreviewThread) {
	            mCameraPreviewThread.notify();
	        }
		}

		try {
			Util.debug(TAG, "startPreview");
			if (mSurfaceHolder != null) {
				mCameraDevice.startPreview();
				if (mNeedPreviewCallback)
					mCameraDevice.setPreviewCallback(mPreviewFrameCallback);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			Util.error(TAG, "openCamera()", ex);
			closeCamera();
			ErrorDialog = Util.showErrorAndFinish(this, R.string.cannot_connect_camera);
			return;
		}
		mCameraState = IDLE;
		mFocusManager.onPreviewStarted();
		
		// A click that came during the last snapshot is replayed once preview is running again.
		if (mSnapshotOnIdle) {
			mHandler.post(mDoSnapRunnable);
		}
	}

	/**
	 * Clears the frame callback and cancels focus before stopping; the state and FocusManager are
	 * reset even when no camera is open.
	 */
	private void stopPreview() {
		if (mCameraDevice != null && mCameraState != PREVIEW_STOPPED) {
			mCameraDevice.setPreviewCallback(null);
			Util.debug(TAG, "stopPreview");
			try {
				mCameraDevice.cancelAutoFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCameraDevice.stopPreview();
		}

		mCameraState = PREVIEW_STOPPED;
		mFocusManager.onPreviewStopped();
	}
	/**
	 * Replays a shutter click that was held back during the last snapshot.
	 */
	private Runnable mDoSnapRunnable = new Runnable() {
		@Override
		public void run() {
			onShutterButtonClick();
		}
	};
	/**
	 * A surface that cannot be attached closes the camera and ends the activity with an error
	 * dialog.
	 */
	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			mCameraDevice.setPreviewDisplay(holder);
		} catch (Throwable ex) {
			closeCamera();
			Util.debug(TAG, "setPreviewDisplay", ex);
			ErrorDialog = Util.showErrorAndFinish(this,R.string.cannot_connect_camera);
		}
	}
	
	
	
	/**
	 * Keeps the screen on for SCREEN_DELAY, two minutes, restarting the timer on each call.
	 */
	private void keepScreenOnAwhile() {
		mHandler.removeMessages(CLEAR_SCREEN_DELAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, SCREEN_DELAY);
	}
	
	private void keepMediaProviderInstance() {
        // We want to keep a reference to MediaProvider in camera's lifecycle.
        if (mMediaProviderClient == null) {
            mMediaProviderClient = getContentResolver()
                    .acquireContentProviderClient(MediaStore.AUTHORITY);
        }
    }
	
    /**
     * Builds the preference group for the current camera from the parameters read in
     * initializeCapabilities.
     */
    private void loadCameraPreferences() {
	    CameraSettings settings = new CameraSettings(this, mInitialParams, mCameraId, CameraHolder.instance().getCameraInfo());
	    mPreferenceGroup = settings.getPreferenceGroup(R.xml.camera_preferences);
	}
    
	/**
	 * Uses the Intent's key lists or the built-in ones, drops the second level when disabled, and
	 * shows zoom only when it is both requested and supported.
	 */
	private void initializeIndicatorControl() {

			mIndicatorControlContainer = (IndicatorControlContainer) findViewById(R.id.indicator_control);
			if (mIndicatorControlContainer != null) {
				loadCameraPreferences();
				String[] SETTING_KEYS = new String[]{
						"pref_camera_id_key",
						"pref_camera_focusmode_key",
						"pref_camera_flashmode_key",
					};
				String[] SETTING_KEYS2 = new String[]{
						"pref_camera_whitebalance_key", "pref_camera_exposure_key",
						"pref_camera_scenemode_key",
					};
				String[] OTHER_SETTING_KEYS = new String[] { 
						"pref_camera_picturesize_key"
				};

				if (SETTING_KEYS_FIRST == null)
					SETTING_KEYS_FIRST = SETTING_KEYS;
				if (SETTING_KEYS_SECOND == null)
					SETTING_KEYS_SECOND = SETTING_KEYS2;
				if (!show_second_level_control)
					SETTING_KEYS_SECOND = null;
				boolean isShowZoom = need_show_zoom && CameraParametersUtil.isZoomSupported(mParameters);
				mIndicatorControlContainer.initialize(this, mPreferenceGroup, isShowZoom, SETTING_KEYS_FIRST,
						SETTING_KEYS_SECOND, OTHER_SETTING_KEYS);
				updateSceneModeUI();
				mIndicatorControlContainer.setListener(this);
			}		

	}
	
    private void updateSceneModeUI() {
        // If scene mode is set, we cannot set flash mode, white balance, and
        // focus mode, instead, we read it from driver
        if (!Camera.Parameters.SCENE_MODE_AUTO.equals(mSceneMode)) {
            overrideCameraSettings(mParameters.getFlashMode(),
                    mParameters.getWhiteBalance(), mParameters.getFocusMode());
        } else {
            overrideCameraSettings(null, null, null);
        }
    }
    
    /**
     * Passes the three preference keys and their driver values to the indicator container.
     */
    private void overrideCameraSettings(
            final String flashMode, final String whiteBalance, final String focusMode) {
        if (mIndicatorControlContainer != null) {
            mIndicatorControlContainer.overrideSettings(
                    "pref_camera_flashmode_key", flashMode,
                    "pref_camera_whitebalance_key", whiteBalance,
                    "pref_camera_focusmode_key", focusMode);
        }
    }
	
	
	/**
	 * Runs once, from FIRST_TIME_INIT; the orientation listener starts first because its first
	 * reading takes time, and the shutter, patch buttons and saver are wired after that.
	 */
	private void initializeFirstTime() {
		if (mFirstTimeInitialized)
			return;

		// Create orientation listener. This should be done first because it
		// takes some time to get first orientation.
		mOrientationListener = new MyOrientationEventListener(CaptureActivity.this);
		mOrientationListener.enable();

		keepMediaProviderInstance();
		checkStorage();

		mContentResolver = getContentResolver();

        // Initialize record button.
		final CheckBox checkbox = ((CheckBox) findViewById(R.id.record_button));
		// Checking the record box starts recording and unchecking stops it and returns the result.
		if (checkbox != null) {
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

	            @Override
	            public void onCheckedChanged(CompoundButton buttonView,
	                    boolean isChecked) {
	            	try {
	                if (isChecked) {
	                    startRecord();
	                } else {
	                    stopRecord();
	                }
	            	} catch (Exception e) {
					e.printStackTrace();
					}

	            }

	        });
		}
		// Initialize shutter button.
		mShutterButton = (ShutterButton) findViewById(R.id.shutter_button);
		if (mShutterButton != null) {
			mShutterButton.setOnShutterButtonListener(this);
			mShutterButton.setOnShutterButtonLongPressListener(this);
			mShutterButton.enableFilter(false);
			// INVISIBLE hides the shutter but keeps its layout space.
			if(getIntent().getBooleanExtra(EXTRA_SHOW_SHUTTERBUTTON, true))
				mShutterButton.setVisibility(View.VISIBLE);
			else
				mShutterButton.setVisibility(View.INVISIBLE);
		}

		Switcher switcher = (Switcher)findViewById(R.id.mode_switcher);
		// The batch switcher appears only in continuous mode when EXTRA_SHOW_SWITCHER was set.
		if (mCaptureMode==MODE_CAPTURE_MORE && show_patch_switcher) {
			switcher.setVisibility(View.VISIBLE);
			switcher.setOnSwitchListener(this);
		}

		mPickImage = (RotateImageView)findViewById(R.id.riv_pick_image);		
		Util.debug(TAG, "mCaptureMode:" + mCaptureMode + "show_patch_switcher:" + show_patch_switcher + " show_pick_image:" + show_pick_image);

		if (show_pick_image) {		
			mPickImage.setVisibility(View.VISIBLE);
			mPickImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					onPickImage(v);
					NBSEventTraceEngine.onClickEventExit();
				}
			});

		}
		// Initialize focus view.
		mPreviewFrame = findViewById(R.id.camera_preview);
		mPreviewFrame.setOnTouchListener(this);

		mFocusIndicator = findViewById(R.id.focus_indicator_rotate_layout);

		// Initialize focus UI.
		mFocusManager.initialize(mFocusIndicator, mPreviewFrame, this, false,
				mDisplayOrientation);
		// Start sound pool playing module
		mFocusManager.initializeSoundPlayer(getResources()
				.openRawResourceFd(R.raw.camera_focus));

		mImageSaver = new ImageSaver();

		Util.initializeScreenBrightness(getWindow(), getContentResolver());
		installIntentFilter();
		initializeZoom();

		// The tap-to-focus prompt is scheduled after one second when focus areas are supported and
		// the shown flag, which defaults to true, is set.
		if (mFocusAreaSupported && mPreferences.getBoolean(
				"pref_tap_to_focus_prompt_shown_key", true)) {
			mHandler.sendEmptyMessageDelayed(SHOW_TAP_TO_FOCUS_TOAST, 1000);
		}
		mFirstTimeInitialized = true;
		
		// Init the batch mode.
		mLabelTakeBackImage = (RotateTextView) findViewById(R.id.label_capture_back);
		
		mLabelNext = (RotateTextView) findViewById(R.id.label_next);
		mRetakePic = (RotateTextView) findViewById(R.id.label_recapture);
		mLabelDone = (RotateTextView) findViewById(R.id.label_done);
		mLabelPatchCancel = (RotateTextView) findViewById(R.id.label_cancel);
		mPauseImageView = (ImageView) findViewById(R.id.show_image_view);
		mPatchOperationLayout = (RelativeLayout) findViewById(R.id.layout_patch_operation);
		
		
		// Patch buttons are wired only when the layout has a Next label; Next moves back states to
		// FRONT_FROM_BACK and front states to FRONT, then resumes preview.
		if (mLabelNext != null ) {
			mLabelNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					mNextClicked = true;
					
					boolean isCaptureBack = mPatchCaptureMode == PATCH_MODE_BACK
							|| mPatchCaptureMode == PATCH_MODE_RECAPTURE_BACK;
					mPatchCaptureMode = isCaptureBack ? PATCH_MODE_FRONT_FROM_BACK 
							: PATCH_MODE_FRONT;
					
					continueCapture();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
			mLabelPatchCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					mNextClicked = false;
	    			onPatchCancelClick();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
	
			mLabelTakeBackImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					mPatchCaptureMode = PATCH_MODE_BACK;
	    			continueCapture();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
			// Retake turns FRONT or FRONT_FROM_BACK into RECAPTURE_FRONT and BACK into
			// RECAPTURE_BACK, then resumes preview.
			mRetakePic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
	    			if (mPatchCaptureMode == PATCH_MODE_FRONT
	    					|| mPatchCaptureMode == PATCH_MODE_FRONT_FROM_BACK) {
	    				mPatchCaptureMode = PATCH_MODE_RECAPTURE_FRONT;
	    			} else if (mPatchCaptureMode == PATCH_MODE_BACK) {
	    				mPatchCaptureMode = PATCH_MODE_RECAPTURE_BACK;
	    			}
	    			continueCapture();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		
        Intent it = getIntent();
        // EXTRA_SHOW_SIMULATE_CARD hides the pick button, switcher and indicator container.
        if (it != null 
        		&& it.getBooleanExtra(EXTRA_SHOW_SIMULATE_CARD, false)) {

            mPickImage.setVisibility(View.GONE);
            switcher.setVisibility(View.GONE);
            mIndicatorControlContainer.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Runs on the preview thread at creation and on the UI thread in onResume; focus areas need
	 * both a positive maximum and auto focus mode, and an exception leaves the earlier flags in
	 * place.
	 */
	private void initializeCapabilities() {
		try {

		mInitialParams = mCameraDevice.getParameters();
		mFocusManager.initializeParameters(mInitialParams);

		mContinuousModeSupported = mFocusManager.isSupported(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
				mInitialParams.getSupportedFocusModes());
		mFocusAreaSupported =
				(CameraParametersUtil.getMaxNumFocusAreas(mInitialParams) > 0
						&&
				isSupported(Camera.Parameters.FOCUS_MODE_AUTO,
				mInitialParams.getSupportedFocusModes()));
		mMeteringAreaSupported =
				(CameraParametersUtil.getMaxNumMeteringAreas(mInitialParams) > 0);
		mAeLockSupported = CameraParametersUtil
				.isAutoExposureLockSupported(mInitialParams);
		mAwbLockSupported = CameraParametersUtil
				.isAutoWhiteBalanceLockSupported(mInitialParams);
	    } catch (Exception e){
	    	Util.error(TAG, "initializeCapabilities e="+e.getMessage());
	    	e.printStackTrace();
	    }
	}
	
    /**
     * Media broadcasts carry a file: data Uri, so the filter needs that scheme to match them.
     */
    private void installIntentFilter() {
		// install an intent filter to receive SD card related events.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		intentFilter.addDataScheme("file");
		registerReceiver(mReceiver, intentFilter);
		mDidRegister = true;

	}
    
	/**
	 * Only stores the rotation and derived orientation; setCameraDisplayOrientation is what
	 * applies an orientation to the device.
	 */
	private void setDisplayOrientation() {
		mDisplayRotation = Util.getDisplayRotation(this);
		mDisplayOrientation = Util.getDisplayOrientation(mDisplayRotation, mCameraId);
	}
	
   /**
    * Creates mPreferences, then replaces an id equal to CAMERA_FACING_FRONT with the default
    * camera unless in video mode.
    */
   private void getPreferredCameraId() {
        mPreferences = new ComboPreferences(this);
        CameraSettings.upgradeGlobalPreferences(mPreferences.getGlobal());
        mCameraId = CameraSettings.readPreferredCameraId(mPreferences);
        System.out.println("getPreferredCameraId mCameraId="+mCameraId);
       // The front camera is only kept for video.
       if(mCameraId== Camera.CameraInfo.CAMERA_FACING_FRONT&&mCaptureMode != MODE_VIDEO){
           mCameraId = CameraDeviceUtil.getDefaultCameraId();
       }
    }
    
	/**
	 * Also copies display extras into fields; mQuickCapture is the opposite of EXTRA_SHOW_ATTACH.
	 */
	private int getCaptureMode() {
		int cameraMode = MODE_CAMERA;
		Intent intent = getIntent();
		SETTING_KEYS_FIRST = intent.getStringArrayExtra(EXTRA_FIRST_INDICATORS);
		SETTING_KEYS_SECOND = intent.getStringArrayExtra(EXTRA_SECOND_INDICATORS);
		need_show_zoom = intent.getBooleanExtra(EXTRA_SHOW_ZOOM, true);
		show_second_level_control = intent.getBooleanExtra(EXTRA_SHOW_SECOND_LEVEL_CONTROL, true);
		show_pick_image = intent.getBooleanExtra(EXTRA_SHOW_PICK_IMAGE, false);
		
		String action = intent.getAction();
		if (ACTION_CAPTURE_WITH_PREVIEWCALLBACK.equals(action)) {
			cameraMode = MODE_CAPTURE_MORE;
			mNeedPreviewCallback = true;
			show_patch_switcher = intent.getBooleanExtra(EXTRA_SHOW_SWITCHER, false);
			mAllowNoSd = intent.getBooleanExtra(EXTRA_ALLOW_NO_SDCARD, false);
		} else if (ACTION_CAPTURE.equals(action)) {
			cameraMode = MODE_IMAGE_CAPTURE;
			mQuickCapture = intent.getBooleanExtra(EXTRA_SHOW_ATTACH, false) ? false:true;			
		} else if(ACTION_VIDEO.equals(action)) {
			cameraMode = MODE_VIDEO;
			mNeedPreviewCallback = true;
		}
		return cameraMode;
	}
	
    /**
     * A changed camera id launches the camera again through MenuHelper and finishes this one;
     * other changes are applied once the camera is idle.
     */
    @Override
    public void onSharedPreferenceChanged() {
        // ignore the events after "onPause()"
        if (mPausing) return;
        int cameraId = CameraSettings.readPreferredCameraId(mPreferences);
        if (mCameraId != cameraId) {
            MenuHelper.gotoCameraMode(this, getIntent());
            finish();
        } else {
            setCameraParametersWhenIdle(UPDATE_PARAM_PREFERENCE);
        }
    }
    
	/**
	 * Restores preferences only after the user confirms the dialog.
	 */
	@Override
	public void onRestorePreferencesClicked() {
    	if (mPausing) return;
        Runnable runnable = new Runnable() {
            public void run() {
                restorePreferences();
            }
        };
        MenuHelper.confirmAction(this,
        		getString(R.string.confirm_restore_title),
        		getString(R.string.confirm_restore_message), runnable);
	}
	
	@Override
	public void onOverriddenPreferencesClicked() {
    	if (mPausing) return;
	}

	/**
	 * Switching on enters patch mode and stops preview frames at once; switching off only marks
	 * frames as wanted, and they come back with the next startPreview or resumePreviewCallback.
	 */
	@Override
	public boolean onSwitchChanged(Switcher source, boolean onOff) {
		mNeedDismissSwitcher = onOff;
		mIsImagePatchMode = onOff;
		mNeedPreviewCallback = !onOff;
		if (onOff && mCameraDevice != null && mCameraState != PREVIEW_STOPPED) {
			mCameraDevice.setPreviewCallback(null);
		}
		onModeChange(onOff ? 1 : 0, this);
		return true;
	}
	
    private boolean mNeedDismissSwitcher = false;
    /**
     * Rotation saved by setOrientationIndicator before the done label is found; capture() applies
     * it.
     */
    private int mReviewDoneButtonInitDegree = 0;

    
    /**
     * Enables controls again and restarts preview after a capture.
     */
    @Override
    public void reCapture() {
		enableCameraControls(true);
		startPreview();    	
    }
    @Override
    public void jump(Intent intent, boolean finish) {
    	startActivity(intent);
    	if (finish) finish();
    }
    
    @Override
    public void finish(Intent i, int code) {
    	setResult(code, i);
    	finish();
    }
    
    @Override
    public Context getContext() {
    	return this;
    }
    
    /**
     * Zoom is not a stored preference, so it is reset to 0 here; then preferences are restored,
     * indicators reloaded and the change applied as if the user had made it.
     */
    private void restorePreferences() {
        // Reset the zoom. Zoom value is not stored in preference.
		if (CameraParametersUtil.isZoomSupported(mParameters)) {
			mZoomValue = 0;
			setCameraParametersWhenIdle(UPDATE_PARAM_ZOOM);
			mZoomControl.setZoomIndex(0);
        }
        if (mIndicatorControlContainer != null) {
            mIndicatorControlContainer.dismissSettingPopup();
            CameraSettings.restorePreferences(this, mPreferences,
                    mParameters);
            mIndicatorControlContainer.reloadPreferences();
            onSharedPreferenceChanged();
        }
    }

    @Override
    public void pausePreviewCallback() {
    	if(mCameraDevice != null && mCameraState != PREVIEW_STOPPED) {
    		mCameraDevice.setPreviewCallback(null);
    		mNeedPreviewCallback = false;
    	}
    }
    
    /**
     * A positive delay posts mResumePreviewFrame; 0 or less runs it at once.
     */
    @Override
    public void resumePreviewCallback(long l) {
		if (l > 0) {
			mHandler.postDelayed(mResumePreviewFrame, l);
		} else {
			mResumePreviewFrame.run();
		}
    	
    }
    

    /**
     * Views that implement Rotatable are also tracked in mRotatableList so rotation, visibility
     * and enabling reach them.
     */
    @Override
    public void addView(View child, android.view
			.ViewGroup.LayoutParams params) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.frame_layout);

		layout.addView(child, params);
        if (child instanceof Rotatable) mRotatableList.add((Rotatable)child);
    }
    
    @Override
    public void addViewToFrame(View child,
    		android.view.ViewGroup.LayoutParams params) {
    	RelativeLayout layout = (RelativeLayout) findViewById(R.id.frame);
        layout.addView(child, params);
        if (child instanceof Rotatable) mRotatableList.add((Rotatable)child);
    }
	
    @Override
    public void addViewToControl(View child, android.view
			.ViewGroup.LayoutParams params) {
    	RelativeLayout layout = (RelativeLayout) findViewById(R.id.control_panel);
    	layout.addView(child, params);
        if (child instanceof Rotatable) mRotatableList.add((Rotatable)child);
    }
    /**
     * Detaches the view from its parent and stops tracking it.
     */
    @Override
    public void removeView(View child) {
    	ViewGroup layout = (ViewGroup) child.getParent();
    	layout.removeView(child);
    	mRotatableList.remove(child);
    }
    
    ArrayList<Rotatable> mRotatableList
    	= new ArrayList<Rotatable>();
	
	/**
	 * The base returns false; a subclass returning true makes a failed open dismiss ErrorDialog.
	 */
	public boolean checkHardwareException() {
		return false;
	}
}
