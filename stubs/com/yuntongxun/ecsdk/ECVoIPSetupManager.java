package com.yuntongxun.ecsdk;

/** Stand-in for the Yuntongxun VoIP SDK's audio settings: keeps the mute and loudspeaker state. */
public class ECVoIPSetupManager {

    private boolean mute;
    private boolean loudSpeaker;

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getMuteStatus() {
        return mute;
    }

    public void enableLoudSpeaker(boolean enable) {
        this.loudSpeaker = enable;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }
}
