/*
 * Collects a new unlock pattern in two steps: the first drawing of at least four cells is kept in
 * firstPattern, and a second matching drawing is saved to the app's shared preferences under
 * Constants.USER_CODE before the activity finishes with RESULT_OK. Listener callbacks from
 * LockPatternView drive every state change. A short drawing or a mismatch resets the prompt.
 */
package com.elrirel.citiproject.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrirel.citiproject.MyApplication;
import com.elrirel.citiproject.R;
import com.elrirel.citiproject.utils.Constants;
import com.elrirel.citiproject.view.LockPatternView;

import java.util.List;

/**
 * 设置手势密码：绘制两次一致后保存（键为用户编码，与 CommonUtils.checkLockIsNull、LockDialog 一致）
 */
public class LockSetUpActivity extends AppCompatActivity {
    private TextView title;
    private LockPatternView lockPatternView;
    /**
     * Holds the first accepted drawing as a string. It is null until step one succeeds and is
     * reset to null on a mismatch, so the user must start over with two fresh drawings.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setup);
        title = findViewById(R.id.lock_title);
        lockPatternView = findViewById(R.id.lock_pattern_view);
        title.setText(R.string.lock_draw);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                String drawn = LockPatternView.patternToString(pattern);
                // A drawing under four cells is rejected without touching firstPattern. For
                // example, 3 cells on the second attempt keeps the first drawing and only shows
                // the warning.
                if (pattern.size() < 4) {
                    title.setText(R.string.lock_too_short);
                } else if (firstPattern == null) {
                    firstPattern = drawn;
                    title.setText(R.string.lock_draw_again);
                } else if (firstPattern.equals(drawn)) {
                    // commit() writes synchronously, so the pattern is already stored when the
                    // caller receives RESULT_OK.
                    MyApplication.getInstance().getSharedPreferences().edit()
                            .putString(Constants.USER_CODE, drawn).commit();
                    setResult(RESULT_OK);
                    finish();
                    // Returning here skips clearPattern, since the activity is already finishing.
                    return;
                } else {
                    firstPattern = null;
                    title.setText(R.string.lock_mismatch);
                }
                // Clears the grid after every outcome that keeps the activity open, so the next
                // attempt starts on an empty view.
                lockPatternView.clearPattern();
            }
        });
    }
}
