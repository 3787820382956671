// Stand-in for the BJCA AnySign SDK R3 API (not served): a checked exception of the R3 facade.
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class SignatureNotGeneratedException extends Exception {
    public SignatureNotGeneratedException(String message) {
        super(message);
    }
}
