/*
 * Timer task for AbstractCallTimer: each run on the Timer thread posts tick to the owner's
 * main-looper handler, where elapsedSeconds grows by one and the duration listener, if set,
 * receives the new count.
 */
package com.loopeer.android.apps.didacall.call;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final AbstractCallTimer owner;

    TickTask(AbstractCallTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(()->tick());
    }

    final void tick() {
        owner.elapsedSeconds++;
        if (owner.durationListener!=null) owner.durationListener.onTick(owner.elapsedSeconds);
    }
}
