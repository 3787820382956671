// Stand-in for the scanner screen of the pelrofen bank-card OCR SDK (ccrengine, not to be had;
// OCR is an engine). Started for result (action com.intent.start.ccrengine.ISCardScanActivity,
// extras EXTRA_KEY_TIPS, EXTRA_KEY_GET_ORIGINAL_IMG and EXTRA_KEY_GET_TRIMED_IMG: where to save
// the card image). Its camera is a picture file: a run or test puts a card before it with
// give(picture, fields). The shutter takes that picture, saves it to both image paths (as far as
// they can be written) and returns RESULT_OK with the fields given for it ("EXTRA_KEY_RESULT_DATA").
package com.pelrofen.ccrengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ISCardScanActivity extends Activity {
    private static String picture;
    private static CCREngine.ResultData fields;

    /** Puts a card before the camera: the picture file it takes and the fields the OCR reads from it. */
    public static void give(String picturePath, CCREngine.ResultData cardFields) {
        picture = picturePath;
        fields = cardFields;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tips = new TextView(this);
        tips.setText(getIntent().getStringExtra("EXTRA_KEY_TIPS"));
        layout.addView(tips);
        Button shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                take();
            }
        });
        layout.addView(shutter);
        setContentView(layout);
    }

    private void take() {
        if (picture == null || fields == null) {
            return;
        }
        save(getIntent().getStringExtra("EXTRA_KEY_GET_ORIGINAL_IMG"));
        save(getIntent().getStringExtra("EXTRA_KEY_GET_TRIMED_IMG"));
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_KEY_RESULT_DATA", fields));
        finish();
    }

    private void save(String path) {
        if (path == null) {
            return;
        }
        try {
            File target = new File(path);
            target.getParentFile().mkdirs();
            Files.copy(new File(picture).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
