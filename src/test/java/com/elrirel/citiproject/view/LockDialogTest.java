/*
 * Drives the app's gesture lock through Robolectric. The page's openLockGesture call starts
 * LockSetUpActivity, and two matching drawings store the pattern as a digit string under the user
 * code in shared preferences. A second test seeds such a pattern and shows the lock dialog as if
 * the app had come back from the background. It then checks a wrong drawing, the timed reset of
 * the title, the unlocking drawing and the forgot-password path.
 */
package com.elrirel.citiproject.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.PageHost;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.ui.LockSetUpActivity;
import com.elrirel.citiproject.utils.CommonUtils;
import com.elrirel.citiproject.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockDialogTest {
    @Rule
    public final PageHost.App app = new PageHost.App();
    private LaunchActivity launch;

    @Before
    public void setUp() throws Exception {
        launch = PageHost.start();
        // This user code is also the preferences key that storedLock reads.
        Constants.USER_CODE = "U001";
    }

    /** Draws through the cells (row * 3 + column) with one finger. */
    private static void draw(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // For cell 5, the column is 5 % 3 = 2 and the row is 5 / 3 = 1, so x = 2.5 * width / 3
            // and y = 1.5 * height / 3, the centre of that cell.
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3f;
            float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3f;
            // The first point presses, the last lifts and the ones between move, so one call is
            // one whole gesture. A single cell would give only a press.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
    }

    private String storedLock() {
        // An unset key reads as the string "null", which the forgot-password check below compares
        // against.
        return MyApplication.getInstance().getSharedPreferences().getString("U001", "null");
    }

    @Test
    public void thePageSetsUpALockByDrawingItTwice() throws Exception {
        PageHost.call(LaunchActivity.webView, "openLockGesture", "[]", 100);
        Activity setUp = PageHost.startNext(launch);
        assertTrue(setUp instanceof LockSetUpActivity);
        LockPatternView view = setUp.findViewById(R.id.lock_pattern_view);
        draw(view, 0, 1, 2, 5);
        // This drawing differs only in its last cell, so the title shows the mismatch text.
        draw(view, 0, 1, 2, 4);
        assertEquals(setUp.getString(R.string.lock_mismatch), ((TextView) setUp.findViewById(R.id.lock_title)).getText().toString());
        draw(view, 0, 1, 2, 5);
        draw(view, 0, 1, 2, 5);
        // The stored value is the cell numbers joined in drawing order.
        assertEquals("0125", storedLock());
        assertTrue(setUp.isFinishing());

        // with a lock set, openLockGesture leaves it; modifyLockGesture draws a new one
        PageHost.call(LaunchActivity.webView, "openLockGesture", "[]", 100);
        assertNull(shadowOf(launch).getNextStartedActivity());
        PageHost.call(LaunchActivity.webView, "modifyLockGesture", "[]", 100);
        // The setup screen is started here by intent action, not by component.
        assertEquals("com.intent.start.test.LockSetUpActivity", shadowOf(launch).getNextStartedActivity().getAction());
    }

    @Test
    public void backFromTheBackgroundTheLockDialogUnlocksOnTheRightPattern() {
        MyApplication.getInstance().getSharedPreferences().edit().putString("U001", "0125").commit();
        final List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
            }
        };
        // The dialog shows only while this flag is set; the later call without it makes no new
        // dialog.
        MyApplication.wasInBackground = true;
        CommonUtils.showGuetoreLock(launch, false, handler);
        LockDialog dialog = (LockDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LockPatternView view = dialog.findViewById(R.id.lock_pattern_view);
        TextView title = dialog.findViewById(R.id.lock_title);

        draw(view, 0, 1, 2, 4);
        assertEquals("请重新绘制", title.getText().toString());
        // Right after a wrong drawing the view rejects a new press. waitFor polls for up to 3000
        // ms until the title returns to the input prompt.
        assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        PageHost.waitFor(() -> "请输入手势密码".equals(title.getText().toString()), 3000);
        assertEquals("请输入手势密码", title.getText().toString());
        draw(view, 0, 1, 2, 5);
        assertFalse(dialog.isShowing());

        // not back from the background: no dialog
        CommonUtils.showGuetoreLock(launch, false, handler);
        // The same object is still the latest dialog, so no new one was made.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);

        // forgot: the lock is reset and the screen's handler hears 100000
        MyApplication.wasInBackground = true;
        CommonUtils.showGuetoreLock(launch, false, handler);
        LockDialog second = (LockDialog) ShadowDialog.getLatestDialog();
        second.findViewById(R.id.lock_forget_password).performClick();
        PageHost.settle(50);
        assertFalse(second.isShowing());
        assertEquals("null", storedLock());
        assertEquals(1, messages.size());
        assertEquals(100000, (int) messages.get(0));
    }
}
