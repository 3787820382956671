/*
 * Shows a liveness-detection failure screen: one TextView filled from the liveness_unusual string
 * resource and formatted with the integer extra "REASON", which is 0 when the extra is absent.
 */
package com.elrirel.citiproject.liveness;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrirel.citiproject.R;

/**
 * 活体检测异常页：显示原因（extra "REASON"）
 */
public class SampleUnusualResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView reason = new TextView(this);
        reason.setText(getString(R.string.liveness_unusual, getIntent().getIntExtra("REASON", 0)));
        setContentView(reason);
    }
}
