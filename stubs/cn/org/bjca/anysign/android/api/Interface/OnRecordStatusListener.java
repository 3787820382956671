// Stand-in for the BJCA AnySign SDK plug-in (not served): told when audio recording starts/stops.
package cn.org.bjca.anysign.android.api.Interface;

public interface OnRecordStatusListener {
    void onStartRecording(int status);

    void onStopRecording(int status);
}
