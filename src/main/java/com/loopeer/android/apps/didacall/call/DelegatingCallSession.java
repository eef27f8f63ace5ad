package com.loopeer.android.apps.didacall.call;

/**
 * Forwards every CallSession call, and the listener setters, to the wrapped AbstractCallTimer. Any
 * state read comes from that wrapped instance.
 */
public class DelegatingCallSession implements CallSession {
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

    public static void releaseSingletons() {
        UlinkManager.getInstance().init();
        YtxManager.getInstance().init();
    }

    @Override
    public void reset(String phoneNumber) {
        session.reset(phoneNumber);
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
    public void stopTimer() {
        session.stopTimer();
    }

    @Override
    public void setMuted(boolean mute) {
        session.setMuted(mute);
    }

    @Override
    public boolean isMuted() {
        return session.isMuted();
    }

    @Override
    public void setSpeakerphone(boolean on) {
        session.setSpeakerphone(on);
    }

    @Override
    public boolean isIncoming() {
        return session.isIncoming();
    }

    @Override
    public boolean isTimerRunning() {
        return session.isTimerRunning();
    }

    @Override
    public boolean isAnswered() {
        return session.isAnswered();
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
