// Stand-in for the BJCA AnySign SDK R3 API (not served): audio/video recording settings.
package cn.org.bjca.anysign.android.R3.api.core;

public class MediaObj {
    /** longest recording, in seconds. */
    public int max_duration;
}
