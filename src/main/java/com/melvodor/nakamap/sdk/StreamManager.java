/*
 * Keeps an HTTP stream open for the current user's token and restarts it when the stream ends or
 * goes quiet. startStream submits a StreamTask to a one-slot executor and arms a ten-minute timer
 * alarm. StreamCallback resets that timer on each event and schedules a retry alarm when the task
 * ends. ConnectivityReceiver handles the timer, retry and connectivity broadcasts, replacing the
 * executor and restarting the stream.
 */
package com.melvodor.nakamap.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.melvodor.nakamap.sdk.SdkErrors.SdkRuntimeException;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.client.methods.HttpGet;

public final class StreamManager {
    /**
     * The three actions differ only by suffix, e.g. "com.melvodor.nakamap.sdk.StreamManager.a". The
     * alarms and the receiver match on these strings.
     */
    static final String RETRY_ACTION = StreamManager.class.getCanonicalName() + '.' + 'a';
    static final String TIMER_ACTION = StreamManager.class.getCanonicalName() + '.' + 'b';
    static final String CONNECTIVITY_EXTRA = StreamManager.class.getCanonicalName() + '.' + 'c';

    private final BroadcastReceiver receiver;
    private final StreamTask.Listener streamListener;

    final Context context;

    private StreamTask streamTask;
    private Future streamFuture;

    final Handler handler;
    final Runnable retryTask;

    /**
     * Not final: ConnectivityReceiver swaps in a new StreamingExecutor each time it restarts the
     * stream.
     */
    ThreadPoolExecutor executor;
    final Logger logger;

    private StreamManager(Context context) {
        this.logger = new Logger("nakamap-sdk [Streaming]");
        this.executor = new StreamingExecutor();
        this.receiver = new ConnectivityReceiver(this);
        // Handler() binds to the looper of the thread that constructs the manager, so retry tasks
        // and executor shutdowns posted to it run there.
        this.handler = new Handler();
        this.retryTask = new RetryTask(this);
        this.streamListener = new StreamCallback(this);

        this.context = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(TIMER_ACTION);
        filter.addAction(RETRY_ACTION);

        this.context.registerReceiver(this.receiver, filter);

        this.startStream();
    }

    private PendingIntent broadcastIntent(final String action) {
        Intent retry = new Intent(action);
        // The same action, request code 0 and no extras make every call for one action match. That
        // lets cancelAlarms cancel with a fresh intent and lets a new alarm replace the pending
        // one.
        return PendingIntent.getBroadcast(this.context, 0, retry, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static StreamManager getInstance(Context context) {
        // Each call builds a new manager, which registers its own receiver and starts a stream.
        return new StreamManager(context);
    }

    private void scheduleAlarm(final String action, final long globalTimeMsec) {
        PendingIntent pi = broadcastIntent(action);
        ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, globalTimeMsec, pi);
    }

    final void scheduleRetry() {
        long retry; // Default = 20sec.
        // When connected, Math.random() = 0.4 gives (0.4*5+5)*1000 = 7000 ms.
        if (NetworkUtils.isConnected(this.context)) {
            // 5.0 <= sec < 10.0
            retry = (long) ((Math.random() * 5.0 + 5.0) * 1000.0);
        } else {
            retry = 20000;
        }

        long next = retry + System.currentTimeMillis();

        this.scheduleAlarm(RETRY_ACTION, next);
    }

     final void scheduleTimer() {
        // Cancelling first also drops any pending retry alarm, so a stream that is receiving data
        // is not restarted by an earlier retry.
        this.cancelAlarms();
        long next = System.currentTimeMillis() + 10 * 60 * 1000; // 10 min.
        this.scheduleAlarm(TIMER_ACTION, next);
    }

    private void cancelAlarms() {
        AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(broadcastIntent(RETRY_ACTION));
        am.cancel(broadcastIntent(TIMER_ACTION));
    }

    final void startStream() {
        final String accessToken;

        try {
            // If the current user is unavailable, the exception ends the call with nothing
            // submitted or scheduled.
            accessToken = SessionManager.getCurrentUser().token;
        } catch (SdkRuntimeException e) {
            return;
        }

        final String requestUrl = System.getProperty("nakamap.stream", "http://127.0.0.1:8081") + "/1/stream/me?token=" + accessToken;
        this.streamTask = new StreamTask(new HttpGet(requestUrl), this.streamListener);
        try {
            this.streamFuture = this.executor.submit(this.streamTask);
            this.scheduleTimer();
        } catch (RejectedExecutionException e) {
            // The log message is only built when logging is enabled.
            if (this.logger.enabled) {
                Logger.join(new Object[]{"rejected!", e.getMessage()});
            }
            // The executor holds one running task and one queued task, so a retry is scheduled
            // only when the executor is live and fully idle.
            if (!executor.isShutdown() && executor.getActiveCount() == 0 && executor.getQueue().size() == 0) {
                this.scheduleRetry();
            }
        }
    }

    final synchronized void stopStream() {
        if (null != this.streamTask) {
            // The task is aborted and its future is also cancelled with interruption; either
            // reference is null if no stream has been submitted yet.
            this.streamTask.abort();
        }
        if (null != this.streamFuture) {
            this.streamFuture.cancel(true);
        }
    }

    public final void shutdown() {
        // Alarms are cancelled and the receiver unregistered first, so no later broadcast restarts
        // the stream during teardown.
        this.cancelAlarms();
        this.context.unregisterReceiver(this.receiver);

        this.stopStream();

        if (!this.executor.isShutdown()) {
            this.executor.shutdown();
            this.executor.shutdownNow();
        }
    }
}
