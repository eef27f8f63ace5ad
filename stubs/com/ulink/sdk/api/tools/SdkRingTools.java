package com.ulink.sdk.api.tools;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the ULink VoIP SDK's ringtone player. There is no audio device here: it only keeps
 * what would be playing.
 */
public class SdkRingTools {

    private Uri playing;
    private boolean looping;

    public SdkRingTools(Context context) {
    }

    public void play(Uri uri, boolean looping) {
        this.playing = uri;
        this.looping = looping;
    }

    public void stop() {
        playing = null;
    }
}
