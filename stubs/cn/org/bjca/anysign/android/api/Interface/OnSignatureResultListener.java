// Stand-in for the BJCA AnySign SDK core (not served): told when a pad is written, cancelled or
// closed.
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

public interface OnSignatureResultListener {
    void onSignResult(SignResult result);

    void onCancel(int index, SignatureType type);

    void onDismiss(int index, SignatureType type);
}
