// Stand-in for the BJCA AnySign SDK core (not served): the kinds of comment (批注) pad.
package cn.org.bjca.anysign.android.api.core.domain;

public enum CommentInputType {
    Scrollable, Normal, WhiteBoard
}
