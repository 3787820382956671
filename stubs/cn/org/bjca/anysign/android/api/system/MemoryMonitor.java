// Stand-in for the BJCA AnySign SDK core (not served): memory figures in bytes, from the Java
// runtime and android.os.Debug.
package cn.org.bjca.anysign.android.api.system;

import android.os.Debug;

public class MemoryMonitor {
    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    public static long getAllocatedMemory() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    public static long getHeapSizeLimit() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getNativeHeapAllocatedSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }
}
