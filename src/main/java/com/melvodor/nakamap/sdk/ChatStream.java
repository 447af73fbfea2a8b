/*
 * Wraps a StreamTask over one HTTP GET, and start queues that task on the shared ApiClient
 * executor. onStreamData parses each JSON event on the thread that calls it, then posts the
 * listener call to the main looper. stop aborts the task; onTaskEnd does nothing.
 */
package com.melvodor.nakamap.sdk;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * The live stream of one group from its stream host: GET /1/group/{gid}/stream, one JSON event a
 * line (ChatEvent). Each event reaches the listener on the UI thread, until stop.
 */
public final class ChatStream implements StreamTask.Listener {
    /**
     * Static, so all streams share one main-thread handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    final MessageListener listener;
    private final StreamTask task;

    public ChatStream(final String streamHost, final String gid, final String token, final MessageListener listener) {
        this.listener = listener;
        this.task = new StreamTask(new HttpGet(streamHost + "/1/group/" + gid + "/stream?token=" + token), this);
    }

    public void start() {
        ApiClient.getExecutor().execute(task);
    }

    public void stop() {
        task.abort();
    }

    @Override
    public void onStreamData(final JSONObject data) {
        // Parsed before posting, so only the listener call runs on the UI thread.
        final ChatEvent event = new ChatEvent(data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMessage(event);
            }
        });
    }

    @Override
    public void onTaskEnd(final boolean isCancelled) {
    }
}
