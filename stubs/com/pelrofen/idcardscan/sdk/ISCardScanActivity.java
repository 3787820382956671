// Stand-in for the scanner screen of the pelrofen ID-card OCR SDK (idcardscan, not to be had;
// OCR is an engine). Started for result (action com.intent.start.idcardscan.ISCardScanActivity,
// extra EXTRA_KEY_TIPS). Its camera is a picture file: a run or test puts a card before it with
// give(picture, fields). The shutter takes that picture and returns RESULT_OK with the picture
// as the card image ("EXTRA_KEY_RESULT_IMAGE", also the original and trimmed image paths of the
// ResultData) and the fields given for it ("EXTRA_KEY_RESULT_DATA").
package com.pelrofen.idcardscan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ISCardScanActivity extends Activity {
    private static String picture;
    private static ResultData fields;

    /** Puts a card before the camera: the picture file it takes and the fields the OCR reads from it. */
    public static void give(String picturePath, ResultData cardFields) {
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
        fields.oriImagePath = picture;
        fields.trimImagePath = picture;
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_KEY_RESULT_IMAGE", picture).putExtra("EXTRA_KEY_RESULT_DATA", fields));
        finish();
    }
}
