// Stand-in for the BJCA AnySign SDK plug-in (not served): audio recording settings.
package cn.org.bjca.anysign.android.api.plugin;

public class AudioObj {
    int maxDuration;
    boolean showAudioUI;

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setShowAudioUI(boolean showAudioUI) {
        this.showAudioUI = showAudioUI;
    }
}
