/*
 * Runs on a single-thread executor to stop a stream executor that has been replaced, interrupting
 * its running task. It then posts a ServiceShutdownTask so the handler shuts down that
 * single-thread executor afterwards.
 */
package com.melvodor.nakamap.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

final class ShutdownTask implements Runnable {
    final ExecutorService service;
    final StreamManager manager;
    final ThreadPoolExecutor executor;

    ShutdownTask(StreamManager streamManager, ThreadPoolExecutor executor, ExecutorService service) {
        this.manager = streamManager;
        this.executor = executor;
        this.service = service;
    }

    @Override
    public final void run() {
        executor.shutdown();
        executor.shutdownNow();

        this.manager.handler.post(new ServiceShutdownTask(this));
    }
}
