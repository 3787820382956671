// Stand-in for the BJCA AnySign SDK core (not served): the kind of signature pad.
package cn.org.bjca.anysign.android.api.core.domain;

public enum SignInputType {
    Normal
}
