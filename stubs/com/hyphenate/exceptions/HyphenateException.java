// Stand-in for the Hyphenate (EaseMob) IM SDK (not served, native): the checked exception of
// synchronous SDK calls; its message names the EMError code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(int errorCode, String description) {
        super(description + " (error " + errorCode + ")");
    }
}
