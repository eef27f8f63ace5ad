package com.loopeer.android.apps.didacall.ad;

import java.util.concurrent.Executor;

// Runs each task immediately on the calling thread.
final class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private MainThreadExecutor() {
    }

    public static Executor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable arg0) {
        // runDirectly just calls run, so there is no queue and no thread switch.
        AdManager.runDirectly(arg0);
    }
}
