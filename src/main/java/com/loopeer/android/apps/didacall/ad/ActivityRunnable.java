/*
 * Wraps AdActivity.addBalanceListener in a Runnable; each run() calls it once on the held
 * activity, on whichever thread runs it.
 */
package com.loopeer.android.apps.didacall.ad;

final class ActivityRunnable implements Runnable {
    private final AdActivity activity;

    private ActivityRunnable(AdActivity adActivity) {
        this.activity = adActivity;
    }

    public static Runnable create(AdActivity adActivity) {
        return new ActivityRunnable(adActivity);
    }

    @Override
    public void run() {
        this.activity.addBalanceListener();
    }
}
