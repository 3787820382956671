// Stand-in for the BJCA AnySign SDK core (not served): build-wide settings.
package cn.org.bjca.anysign.android.api.core.domain;

public class AnySignBuild {
    /**
     * Algorithm ("RSA" or "SM2") of the certificate the server encrypts the datagram for. The
     * stand-in makes no key: genSignRequest names this algorithm in the datagram.
     */
    public static String Default_Cert_EncAlg = "RSA";
}
