/*
 * Singleton Executor that hands each task to AdManager.runDirectly, for callers that need an
 * Executor but no queueing.
 */
package com.loopeer.android.apps.didacall.ad;

import java.util.concurrent.Executor;

// Runs each task immediately on the calling thread.
final class DirectExecutor implements Executor {
    /**
     * The only instance; the private constructor keeps it that way.
     */
    private static final DirectExecutor INSTANCE = new DirectExecutor();

    private DirectExecutor() {
    }

    public static Executor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        // runDirectly just calls run, so there is no queue and no thread switch.
        AdManager.runDirectly(command);
    }
}
