// Stand-in for the BJCA AnySign SDK core (not served): which pad a cancel or dismiss came from.
package cn.org.bjca.anysign.android.api.core.domain;

public enum SignatureType {
    SIGNATURE, COMMENT
}
