// Stand-in for the BJCA AnySign SDK core (not served): a seal (印章) to stamp; kept, not drawn.
package cn.org.bjca.anysign.android.api.core;

public class CachetObj {
}
