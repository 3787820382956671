// Stand-in for the scanner screen of the pelrofen bank-card OCR SDK (ccrengine, not to be had;
// OCR is an engine). Started for result (action com.intent.start.ccrengine.ISCardScanActivity)
// with the app's licence key in EXTRA_KEY_APP_KEY. No valid key exists for it: it refuses every
// key, as the business-card engine does (standin.bcrengine.LibBCREngine), so the engine never
// starts and the screen closes at once with RESULT_CANCELED, no card and no image saved.
package com.pelrofen.ccrengine;

import android.app.Activity;
import android.os.Bundle;

public class ISCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!keyAccepted(getIntent().getStringExtra("EXTRA_KEY_APP_KEY"))) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** The licence check: no key passes it. */
    static boolean keyAccepted(String appKey) {
        return false;
    }
}
