package com.melvodor.nakamap.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one streaming GET open: each line of the reply is one JSON event for the listener. When
 * the reply ends, fails or is aborted, the listener hears whether abort ended it.
 */
final class StreamTask implements Runnable {
    interface Listener {
        void onStreamData(JSONObject data);

        void onTaskEnd(boolean isCancelled);
    }

    private final HttpGet request;
    private final Listener listener;
    private volatile boolean aborted;

    StreamTask(final HttpGet request, final Listener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Closes the connection, which ends a read that is waiting for the next line.
     */
    void abort() {
        aborted = true;
        request.abort();
    }

    @Override
    public void run() {
        final HttpClient client = new DefaultHttpClient();
        try {
            final HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                String line;
                while (!aborted && (line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        listener.onStreamData(new JSONObject(line));
                    }
                }
            }
        } catch (final IOException e) {
            // abort closes the connection under the read; only other failures are worth a trace.
            if (!aborted) {
                e.printStackTrace();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
            listener.onTaskEnd(aborted);
        }
    }
}
