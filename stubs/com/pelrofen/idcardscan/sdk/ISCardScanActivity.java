// Stand-in for the scanner screen of the pelrofen ID-card OCR SDK (idcardscan, not to be had;
// OCR is an engine). Started for result (action com.intent.start.idcardscan.ISCardScanActivity)
// with the app's licence key in EXTRA_KEY_APP_KEY. No valid key exists for it: it refuses every
// key, as the business-card engine does (standin.bcrengine.LibBCREngine), so the engine never
// starts and the screen closes at once with RESULT_CANCELED and no card.
package com.pelrofen.idcardscan.sdk;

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
