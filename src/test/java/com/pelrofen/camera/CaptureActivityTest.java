/*
 * Drives CaptureActivity through RecordingCapture, with CameraDevice's shadows for Camera and
 * SurfaceView, so that the preview surface appears and pictures and focus answer on the main
 * looper. Before each test a back camera at orientation 90 and a mounted card with free blocks at
 * Storage.getDirectory() are registered. shootInPatchMode opens the screen with the switcher
 * shown, switches mode and takes one shot. The tests then check the review, the saved file and the
 * path handed to the string hook, and that Next followed by another shot offers the back side.
 */
package com.pelrofen.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraDevice.Hardware.class, CameraDevice.Preview.class})
public class CaptureActivityTest {

    /** A camera screen whose capture hooks record what they get, as an SDK subclass would. */
    public static class RecordingCapture extends CaptureActivity {
        /**
         * One entry per call to the byte hook, in shot order.
         */
        final List<byte[]> jpegs = new ArrayList<byte[]>();
        final List<String> savedUris = new ArrayList<String>();

        @Override
        public boolean onCapture(byte[] jpegData, CameraModule module, boolean fromCamera) {
            jpegs.add(jpegData);
            // Calls the activity's own handling so the capture flow carries on, and returns its
            // answer.
            return super.onCapture(jpegData, module, fromCamera);
        }

        @Override
        public void onCapture(String savedUri, CameraModule module, boolean fromCamera) {
            // This hook only records the URI and does not call the superclass.
            savedUris.add(savedUri);
        }
    }

    @Before
    public void backCameraAndCard() {
        // lastJpeg is static and outlives each test, so it is reset before the shadow's next shot
        // sets it.
        CameraDevice.lastJpeg = null;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registered as camera id 0.
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 20000 free blocks of 4 KB: about 80 MB, room for some pictures above the 50 MB reserve.
        ShadowStatFs.registerStats(Storage.getDirectory(), 40000, 20000, 20000);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the surface and other callbacks that the shadows posted while the activity was
        // being set up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the camera with the mode switcher, turns patch mode on and takes one shot. */
    private RecordingCapture shootInPatchMode() {
        Intent intent = new Intent(CaptureActivity.ACTION_CAPTURE_WITH_PREVIEWCALLBACK)
                .putExtra(CaptureActivity.EXTRA_SHOW_SWITCHER, true);
        RecordingCapture activity = start(RecordingCapture.class, intent);
        // The mode is switched before the shutter, so the shot is taken in the switched mode.
        activity.findViewById(R.id.mode_switcher).performClick();
        activity.findViewById(R.id.shutter_button).performClick();
        // The picture callbacks are posted on the main looper, so the shot only arrives at the
        // hooks after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void batchShotIsSavedAsJpegAndItsPathHandedToOnCapture() throws Exception {
        RecordingCapture activity = shootInPatchMode();

        // Focus came first, then the picture; the review shows it and the JPEG went to the hook.
        assertEquals(1, activity.jpegs.size());
        // The hook received exactly the bytes the camera shadow produced.
        assertArrayEquals(CameraDevice.lastJpeg, activity.jpegs.get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_image_view).getVisibility());
        // The done label counts the shots taken, so one shot appends "(1)".
        assertEquals(activity.getString(R.string.c_btn_capture_done) + "(1)",
                ((TextView) activity.findViewById(R.id.label_done)).getText().toString());

        // The saver thread writes the file; back on the review hands its path over and closes.
        File saved = null;
        // Polls up to 200 times, 10 ms apart (about 2 s), idling each round so the main-thread
        // work that follows the save can run. It stops once there is exactly one file and
        // mCurrentJob is set; otherwise saved stays null and the read below fails.
        for (int i = 0; i < 200 && saved == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            File[] files = new File(Storage.getDirectory()).listFiles();
            if (files != null && files.length == 1 && activity.mCurrentJob != null) saved = files[0];
        }
        assertArrayEquals(CameraDevice.lastJpeg, Files.readAllBytes(saved.toPath()));
        // Back on the review is what hands the saved path to the string hook and finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(1, activity.savedUris.size());
        // The hook gets a URI string, so only its path part is compared with the file.
        assertEquals(saved.getPath(), Uri.parse(activity.savedUris.get(0)).getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterNextTheFollowingFrontShotStillOffersTheBackSide() {
        RecordingCapture activity = shootInPatchMode();
        activity.findViewById(R.id.label_next).performClick();
        // Lets the posted work from Next run before the second shutter press.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.shutter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The second card's front is on review: its back side can be taken too.
        assertEquals(2, activity.jpegs.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label_capture_back).getVisibility());
    }
}
