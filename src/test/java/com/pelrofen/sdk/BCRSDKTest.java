package com.pelrofen.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BCRSDKTest {

    @Test
    public void theLicenceCheckRefusesTheKeysItIsGiven() {
        Context context = RuntimeEnvironment.getApplication();
        File tmp = context.getCacheDir();
        String model = new File(tmp, "tmp.dat").getPath();
        // a short key is checked by the vendor's server, which cannot be reached from here
        assertEquals(-11, BCRSDK.getInstance().InitEngine(context, tmp, model, "YOUR_OCR_INIT_KEY", null));
        // a long key that is not the app's signature digest goes to the engine, and it matches none
        assertEquals(BCRSDK.SDK_INIT_KEY_ERROR,
                BCRSDK.getInstance().InitEngine(context, tmp, model, "0123456789ABCDEF0123456789Abcqbe", null));
    }
}
