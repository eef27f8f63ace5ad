/*
 * Base for call sessions that tracks whether a call rang and started, its start and end times, and
 * a per-second duration count. dial clears the flags and both times, onCallStarted starts a Timer
 * whose TickTask posts to the main-thread handler each second, and endCall stamps the end time and
 * cancels the timer. Subclasses supply the remaining CallSession and CallEventListener methods.
 */
package com.loopeer.android.apps.didacall.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

public abstract class AbstractCallTimer implements CallSession, CallEventListener {

    protected Handler handler = new Handler(Looper.getMainLooper());

    private Context context;
    protected CallEventListener listener;
    DurationListener durationListener;

    private boolean rung;
    private boolean started;
    private Timer timer;
    int elapsedSeconds;
    private long startTime;
    private long endTime;

    public Context getContext() {
        return context;
    }

    public void setListener(CallEventListener listener) {
        this.listener = listener;
    }

    public void setDurationListener(DurationListener listener){
        durationListener=listener;
    }

    public AbstractCallTimer(Context context) {
        this.context = context;
    }

    @Override
    public void dial(String phoneNumber) {
        rung = false;
        started = false;
        startTime = 0;
        endTime = 0;
    }

    @Override
    public void onRinging() {
        rung = true;

    }

    @Override
    public void onCallStarted() {
        // The first tick runs with no delay, so onTick receives 1 right after the call starts,
        // then 2, 3 and so on about once per second.
        elapsedSeconds = 0;
        startTime = System.currentTimeMillis();
        timer = new Timer();
        timer.schedule(new TickTask(this), 0,1000);
        started = true;
    }

    @Override
    public void endCall() {
        endTime = System.currentTimeMillis();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public long getStartTime() {
        // If the call ended without ever starting, the end time is returned, so end minus start
        // gives 0 rather than the full epoch value.
        if (startTime == 0 && endTime != 0) {
            return endTime;
        }
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public boolean hasStarted() {
        return started;
    }

    @Override
    public boolean hasRung() {
        return rung;
    }

    public interface DurationListener{
        void onTick(long time);
    }
}
