/*
 * Calls shutdown on its executor when it runs, after which new submissions are rejected.
 */
package com.melvodor.nakamap.sdk;

import java.util.concurrent.ExecutorService;

/**
 * Submitted to the executor it shuts down, so the work queued before it still runs.
 */
public final class ExecutorShutdownTask implements Runnable {
    private final ExecutorService executor;

    public ExecutorShutdownTask(final ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        // Does not wait for or interrupt the tasks still running.
        executor.shutdown();
    }
}
