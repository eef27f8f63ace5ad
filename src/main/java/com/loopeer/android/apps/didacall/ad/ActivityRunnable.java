package com.loopeer.android.apps.didacall.ad;

/**
 * Runnable that calls AdActivity.addBalanceListener on whatever thread runs it. It holds a strong
 * reference to the activity while it is kept.
 */
final /* synthetic */ class ActivityRunnable implements Runnable {
    private final AdActivity arg$1;

    private ActivityRunnable(AdActivity adActivity) {
        this.arg$1 = adActivity;
    }

    public static Runnable lambdaFactory$(AdActivity adActivity) {
        return new ActivityRunnable(adActivity);
    }

    private static Runnable get$Lambda(AdActivity adActivity) {
        return new ActivityRunnable(adActivity);
    }

    @Override
    public void run() {
        this.arg$1.addBalanceListener();
    }
}
