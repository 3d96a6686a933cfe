// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a call's media settings.
package org.pjsip.pjsua2;

public class CallSetting {
    private long audioCount = 1;
    private long videoCount = 1;

    public void setAudioCount(long audioCount) {
        this.audioCount = audioCount;
    }

    public long getAudioCount() {
        return audioCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }
}
