package com.loopeer.android.apps.didacall.call;

/**
 * Operations and timing state for one call, shared by the concrete call implementations.
 */
public interface CallSession {

    boolean isIncoming();

    void hangUp();

    boolean isMuted();

    void setMuted(boolean mute);

    void setSpeakerphone(boolean on);

    void sendDtmf(char c);

    void reset(String phoneNumber);

    void stopTimer();

    boolean isTimerRunning();

    boolean isAnswered();

    long getStartTime();

    long getEndTime();

}
