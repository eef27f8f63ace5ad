/*
 * Wraps one AbstractCallTimer and forwards each CallSession method, plus listener setup, to it
 * unchanged, so callers hold this type while the wrapped session does the work. initVoipManagers
 * is a separate static step that initialises the UlinkManager and YtxManager singletons.
 */
package com.loopeer.android.apps.didacall.call;

public class DelegatingCallSession implements CallSession {
    /**
     * Assigned only in the constructor; a null argument makes every forwarded call throw
     * NullPointerException.
     */
    private AbstractCallTimer session;

    public DelegatingCallSession(AbstractCallTimer session) {
        this.session = session;
    }

    public void setListener(CallEventListener listener) {
        session.setListener(listener);
    }

    public void setDurationListener(AbstractCallTimer.DurationListener listener){
        session.setDurationListener(listener);
    }

    /**
     * Initialises UlinkManager before YtxManager and touches only those singletons, not any
     * wrapped session.
     */
    public static void initVoipManagers() {
        UlinkManager.getInstance().init();
        YtxManager.getInstance().init();
    }

    @Override
    public void dial(String phoneNumber) {
        session.dial(phoneNumber);
    }

    @Override
    public void hangUp() {
        session.hangUp();
    }

    @Override
    public void sendDtmf(char c) {
        session.sendDtmf(c);
    }

    @Override
    public void endCall() {
        session.endCall();
    }

    @Override
    public void setSpeakerphoneOn(boolean on) {
        session.setSpeakerphoneOn(on);
    }

    @Override
    public boolean isSpeakerphoneOn() {
        return session.isSpeakerphoneOn();
    }

    @Override
    public void setMuted(boolean muted) {
        session.setMuted(muted);
    }

    @Override
    public boolean isMuted() {
        return session.isMuted();
    }

    @Override
    public boolean hasStarted() {
        return session.hasStarted();
    }

    @Override
    public boolean hasRung() {
        return session.hasRung();
    }

    @Override
    public long getStartTime() {
        return session.getStartTime();
    }

    @Override
    public long getEndTime() {
        return session.getEndTime();
    }
}
