/*
 * When run, restarts the manager's stream; ConnectivityReceiver posts it on the manager's handler.
 */
package com.melvodor.nakamap.sdk;

final class RetryTask implements Runnable {
    final StreamManager manager;

    RetryTask(StreamManager streamManager) {
        this.manager = streamManager;
    }

    @Override
    public final void run() {
        this.manager.startStream();
    }
}
