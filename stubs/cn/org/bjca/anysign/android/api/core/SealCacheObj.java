// Stand-in for the BJCA AnySign SDK core (not served): the cache record of seals; a type only
// (DataObjDescripter names it).
package cn.org.bjca.anysign.android.api.core;

public class SealCacheObj {
}
