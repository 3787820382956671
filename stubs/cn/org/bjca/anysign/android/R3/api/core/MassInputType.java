// Stand-in for the BJCA AnySign SDK R3 API (not served): the R3 names of the comment pad kinds.
package cn.org.bjca.anysign.android.R3.api.core;

public enum MassInputType {
    Scrollable, Normal, WhiteBoard
}
