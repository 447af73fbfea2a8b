/*
 * Shuts down the single-thread executor that ran its ShutdownTask, working from the manager's
 * handler thread; the isShutdown check makes a repeat call do nothing.
 */
package com.melvodor.nakamap.sdk;

final class ServiceShutdownTask implements Runnable {
    final ShutdownTask task;

    ServiceShutdownTask(ShutdownTask shutdownTask) {
        this.task = shutdownTask;
    }

    @Override
    public final void run() {
        if (!this.task.service.isShutdown()) {
            this.task.service.shutdown();
        }
    }
}
