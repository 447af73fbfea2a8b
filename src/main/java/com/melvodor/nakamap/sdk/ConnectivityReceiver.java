/*
 * Restarts or retries a StreamManager's stream in response to broadcasts. A lost connection or a
 * fired timer replaces the manager's executor with a new StreamingExecutor, shuts the old one down
 * on a separate single-thread executor, then stops and starts the stream. A retry alarm posts the
 * manager's retry task when the network is up and otherwise schedules another retry alarm.
 */
package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

final class ConnectivityReceiver extends BroadcastReceiver {
    final StreamManager manager;

    ConnectivityReceiver(StreamManager streamManager) {
        super();
        this.manager = streamManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            final NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            // A missing NetworkInfo extra counts as disconnected, and a broadcast that reports a
            // live connection does nothing.
            if (null == info || !info.isConnected()) {
                final ThreadPoolExecutor oldExecutor = this.manager.executor;
                final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
                singleExecutor.execute(new ShutdownTask(this.manager, oldExecutor, singleExecutor));
                // The new executor is installed before startStream runs, so the restarted stream
                // is submitted to it and not to the executor being shut down.
                this.manager.executor = new StreamingExecutor();

                intent.removeExtra(StreamManager.CONNECTIVITY_EXTRA);
                this.manager.stopStream();
                this.manager.startStream();
            }
        } else if (StreamManager.TIMER_ACTION.equals(action)) {

            final ThreadPoolExecutor oldExecutor = this.manager.executor;
            final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
            singleExecutor.execute(new ShutdownTask(this.manager, oldExecutor, singleExecutor));
            this.manager.executor = new StreamingExecutor();

            intent.removeExtra(StreamManager.TIMER_ACTION);
            this.manager.stopStream();
            this.manager.startStream();
        } else if (StreamManager.RETRY_ACTION.equals(action)) {
            if (NetworkUtils.isConnected(manager.context)) {
                this.manager.handler.post(this.manager.retryTask);
            } else {
                this.manager.scheduleRetry();
            }
        }
    }
}
