// Stand-in for the BJCA AnySign SDK R3 API (not served): the R3 facade's result listener.
package cn.org.bjca.anysign.android.R3.api.Interface;

import android.graphics.Bitmap;

public interface OnSignatureResultListener {
    void onSignatureResult(int index, Bitmap signature);

    void onDialogCancel(int index);

    void onDialogDismiss(int index);
}
