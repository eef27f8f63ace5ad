/*
 * Turns the main Looper into an RxJava Scheduler by posting each task to a Handler.
 * UserSession.loadBalance observes on it and refers to rx.schedulers.Schedulers by its full name,
 * because this class shares the simple name.
 */
package com.loopeer.android.apps.didacall.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;

/** The app's Rx scheduler for work that touches views: it runs on the main looper. */
public class Schedulers {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = rx.schedulers.Schedulers.from(new Executor() {
        @Override public void execute(Runnable command) {
            // Tasks are always posted and never run inline, so even work scheduled from the main
            // thread runs on a later loop pass.
            MAIN_HANDLER.post(command);
        }
    });

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
