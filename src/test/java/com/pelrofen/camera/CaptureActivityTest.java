package com.pelrofen.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.camera.ui.IndicatorControlContainer;
import com.pelrofen.camera.ui.ZoomControl;
import com.pelrofen.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraDevice.Hardware.class, CameraDevice.Preview.class})
public class CaptureActivityTest {

    /** A camera screen whose capture hooks record what they get, as an SDK subclass would. */
    public static class RecordingCapture extends CaptureActivity {
        final List<byte[]> jpegs = new ArrayList<byte[]>();
        final List<String> savedUris = new ArrayList<String>();

        @Override
        public boolean onCapture(byte[] jpegData, CameraModule module, boolean fromCamera) {
            jpegs.add(jpegData);
            return super.onCapture(jpegData, module, fromCamera);
        }

        @Override
        public void onCapture(String savedUri, CameraModule module, boolean fromCamera) {
            savedUris.add(savedUri);
        }
    }

    @Before
    public void backCameraAndCard() {
        CameraDevice.lastJpeg = null;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 20000 free blocks of 4 KB: about 80 MB, room for some pictures above the 50 MB reserve.
        ShadowStatFs.registerStats(Storage.getDirectory(), 40000, 20000, 20000);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void batchShotIsSavedAsJpegAndItsPathHandedToOnCapture() throws Exception {
        Intent intent = new Intent(CaptureActivity.ACTION_CAPTURE_WITH_PREVIEWCALLBACK)
                .putExtra(CaptureActivity.EXTRA_SHOW_SWITCHER, true);
        RecordingCapture activity = start(RecordingCapture.class, intent);
        activity.findViewById(R.id.mode_switcher).performClick();
        activity.findViewById(R.id.shutter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Focus came first, then the picture; the review shows it and the JPEG went to the hook.
        assertEquals(1, activity.jpegs.size());
        assertArrayEquals(CameraDevice.lastJpeg, activity.jpegs.get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_image_view).getVisibility());
        assertEquals(activity.getString(R.string.c_btn_capture_done) + "(1)",
                ((TextView) activity.findViewById(R.id.label_done)).getText().toString());

        // The saver thread writes the file; back on the review hands its path over and closes.
        File saved = null;
        for (int i = 0; i < 200 && saved == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            File[] files = new File(Storage.getDirectory()).listFiles();
            if (files != null && files.length == 1 && activity.mCurrentJob != null) saved = files[0];
        }
        assertArrayEquals(CameraDevice.lastJpeg, Files.readAllBytes(saved.toPath()));
        activity.onBackPressed();
        assertEquals(1, activity.savedUris.size());
        assertEquals(saved.getPath(), Uri.parse(activity.savedUris.get(0)).getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoIsRecordedToExtraOutputAndReturned() throws Exception {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, 2, 2, 1000000, 15, 640, 480, 2, 64000, 1, 44100, 1));
        Uri output = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "visit.mp4"));
        Intent intent = new Intent(CaptureActivity.ACTION_VIDEO).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra(CaptureActivity.EXTRA_VIDEO_MAX_LEN, 10);
        CaptureActivity activity = start(CaptureActivity.class, intent);

        activity.findViewById(R.id.record_button).performClick();
        ShadowMediaRecorder recorder = Shadow.extract(activity.mVideoRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(output.getPath(), recorder.getOutputPath());

        activity.findViewById(R.id.record_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.toString(), shadowOf(activity).getResultIntent().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zoomAndFlashSettingsReachTheCamera() {
        Camera c = Camera.open(0);
        Camera.Parameters p = c.getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "4");
        p.set("zoom", "0");
        c.setParameters(p);
        c.release();
        CaptureActivity activity = start(CaptureActivity.class, new Intent());
        Camera camera = activity.mCameraDevice;
        assertEquals("off", camera.getParameters().getFlashMode());

        ZoomControl zoom = (ZoomControl) activity.findViewById(R.id.zoom_control);
        child(zoom, "放大").performClick();
        child(zoom, "放大").performClick();
        assertEquals(2, camera.getParameters().getZoom());

        // The flash switch steps through the modes the camera has: off, auto, on.
        IndicatorControlContainer bar = (IndicatorControlContainer) activity.findViewById(R.id.indicator_control);
        View flash = child(bar, activity.getString(R.string.pref_camera_flashmode_title));
        flash.performClick();
        assertEquals("auto", camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals("on", camera.getParameters().getFlashMode());
    }

    @Test
    public void fullStorageShowsItsHintAndTakesNoPicture() {
        // 100 free blocks (400 KB) is under the 50 MB the camera keeps free.
        ShadowStatFs.registerStats(Storage.getDirectory(), 40000, 100, 100);
        RecordingCapture activity = start(RecordingCapture.class, new Intent());

        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        boolean shown = false;
        for (View v : wm.getViews()) {
            TextView message = (TextView) v.findViewById(R.id.message);
            shown |= message != null && message.getText().toString().equals(activity.getString(R.string.not_enough_space));
        }
        assertTrue(shown);
        activity.findViewById(R.id.shutter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.jpegs.isEmpty());
        assertNull(CameraDevice.lastJpeg);
    }

    private static View child(ViewGroup group, String description) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (description.contentEquals(String.valueOf(group.getChildAt(i).getContentDescription()))) return group.getChildAt(i);
        }
        throw new AssertionError("no " + description);
    }
}
