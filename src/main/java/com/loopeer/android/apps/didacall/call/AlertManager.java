/*
 * Process-wide holder for call alerts: vibration, DTMF key feedback and ringtone playback, all
 * obtained through the application Context. The Vibrator, ToneGenerator and ring player are
 * created on first use and kept in fields; stopAll cancels vibration and drops the ring player so
 * the next playRingtone creates a fresh one. Key feedback follows the ringer mode: a short buzz in
 * vibrate mode, a tone in normal mode, and nothing in silent mode.
 */
package com.loopeer.android.apps.didacall.call;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;

import com.loopeer.android.apps.didacall.DidacallApp;
import com.ulink.sdk.api.tools.SdkRingTools;

public class AlertManager {
    /**
     * Created eagerly when the class loads, so the application Context must already be available
     * at that point.
     */
    private static AlertManager instance = new AlertManager();

    Vibrator vibrator;
    ToneGenerator toneGenerator;
    SdkRingTools ringTools;
    Object lock = new Object();
    AudioManager audioManager;

    private AlertManager() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Builds an android.resource URI from this package name and the resource id, which
     * playResource hands to the ring player.
     */
    public static Uri getResourceUri(int id) {
        return Uri.parse("android.resource://" + getContext().getPackageName() + "/" + id);
    }

    private static Context getContext() {
        return DidacallApp.getAppContext();
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public synchronized static AlertManager getInstance() {
        if (instance == null) {
            instance = new AlertManager();
        }
        return instance;
    }

    public void vibrateRingPattern() {
        vibrate(vibratePatternRing, -1);
    }

    /**
     * repeat is the pattern index to loop from, or -1 to play the pattern once.
     */
    public void vibrate(long[] vibratePattern, int repeat) {
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(vibratePattern, repeat);
        }
    }

    public int getRingerMode() {
        // Falls back to normal mode when no AudioManager was obtained, so key feedback then takes
        // the tone path.
        return audioManager != null ? audioManager.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
    }

    public void playDtmfTone(int digit) {
        int ringerMode = getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrate(new long[]{0, 37}, -1);
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                if (toneGenerator == null) {
                    // Double-checked creation keeps two threads from each building a
                    // ToneGenerator; if construction throws, the field stays null and the next key
                    // press tries again.
                    synchronized (lock) {
                        if (toneGenerator == null) {
                            try {
                                toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 50);
                            } catch (RuntimeException e) {
                                toneGenerator = null;
                            }
                        }
                    }
                }
                if (toneGenerator != null) {
                    // Digits 0 to 9 map to their DTMF tones, 10 to star and 11 to pound, each
                    // played for 100 ms; any other value plays nothing.
                    switch (digit) {
                        case 0:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_0, 100);
                            break;
                        case 1:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, 100);
                            break;
                        case 2:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_2, 100);
                            break;
                        case 3:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_3, 100);
                            break;
                        case 4:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_4, 100);
                            break;
                        case 5:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_5, 100);
                            break;
                        case 6:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_6, 100);
                            break;
                        case 7:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_7, 100);
                            break;
                        case 8:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_8, 100);
                            break;
                        case 9:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_9, 100);
                            break;
                        case 10:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 100);
                            break;
                        case 11:
                            toneGenerator.startTone(ToneGenerator.TONE_DTMF_P, 100);
                            break;
                    }
                }
                break;
        }
    }

    public void playResource(int id, boolean looping) {
        Uri uri = getResourceUri(id);
        playRingtone(uri, looping);
    }

    public void playRingtone(Uri uri, boolean looping) {
        getRingerMode();
        if (ringTools == null) {
            ringTools = new SdkRingTools(getContext());
        }
        ringTools.play(uri, looping);
    }

    public void stopAll() {
        try {
            // A failure while cancelling vibration is logged and swallowed, so the ring player
            // below is still stopped.
            if (vibrator != null) {
                try {
                    vibrator.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (ringTools != null) {
            ringTools.stop();
            ringTools = null;
        }
    }

    /**
     * Android vibration patterns alternate off and on durations in milliseconds, starting with
     * off, so this waits 50, buzzes 400, pauses 50, then buzzes 400.
     */
    static final long[] vibratePatternRing = new long[]{50, 400, 50, 400};
}
