// Stand-in for libBCREngine.so, the pelrofen business-card OCR engine (native code, not to be
// had): supplied to the host (Robolectric) as the implementation of the native methods of
// com.pelrofen.nativelib.BCREngine (registered in src/test/resources/robolectric.properties,
// which also instruments com.pelrofen.nativelib). No licence key exists for it: InitEngineByPath
// refuses every key, so the engine stays uninitialised and each recognition answers
// OCR_ERROR_INITIALIZE. The native methods not named here do nothing.
package standin.bcrengine;

import android.content.Context;

import com.pelrofen.nativelib.BCREngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BCREngine.class)
public class LibBCREngine {

    /** No library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The licence check: no key passes it. */
    @Implementation
    protected static int InitEngineByPath(Context context, String modelPath, String vendor, String clientID, String authKey) {
        return -1;
    }

    @Implementation
    protected static int SetLanguage(int[] langOpt) {
        return BCREngine.OCR_ERROR_INITIALIZE;
    }

    @Implementation
    protected static int RecognizeCard(String imagePath, BCREngine.Result result, int debug) {
        return BCREngine.OCR_ERROR_INITIALIZE;
    }

    @Implementation
    protected static int RecognizeCardData(byte[] data, BCREngine.Result result, int debug) {
        return BCREngine.OCR_ERROR_INITIALIZE;
    }
}
