/*
 * Contract for one call: dialing, hanging up, mute, speakerphone and DTMF control, plus queries
 * for whether it rang or started and its start and end times.
 */
package com.loopeer.android.apps.didacall.call;

public interface CallSession {

    boolean isMuted();

    void hangUp();

    boolean isSpeakerphoneOn();

    void setSpeakerphoneOn(boolean on);

    void setMuted(boolean muted);

    void sendDtmf(char c);

    void dial(String phoneNumber);

    void endCall();

    boolean hasStarted();

    boolean hasRung();

    long getStartTime();

    long getEndTime();

}
