// Stand-in for the BJCA AnySign SDK's writing engine (not served): the base of the single-input
// (signature) pads; a type only (SignatureObj.customSignature).
package cn.org.bjca.anysign.core;

public abstract class BJCAAnySignAbsSingleInputApi {
}
