/*
 * Builds one POST to a fixed path and runs it on whatever thread calls run. The listener then
 * hears the outcome once: a transport error, the status and body of a reply the parser could not
 * read, or the parsed result.
 */
package com.melvodor.nakamap.sdk;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Posts params ("token") to /1/stamps; the reply is the stamp sets with their stamps, read as an
 * ItemsResult.
 */
final class StampsRequest implements Runnable {

    final Map params;
    final ApiClient.ApiResponseListener callback;

    StampsRequest(final Map params, final ApiClient.ApiResponseListener callback) {
        this.params = params;
        this.callback = callback;
    }

    public final void run() {
        try {
            final HttpUtil.HttpTransport transport = ApiClient.getTransport();
            final HttpUriRequest req = HttpUtil.createRequest(transport, "POST",
                    HttpUtil.createUriBuilder(transport, "/1/stamps").build().toString(), params);

            final HttpUtil.HttpResult result = new HttpUtil.HttpResult();
            // execute fills result as a side effect, and parsed comes back null when the
            // ItemsParser could not read the reply.
            final Object parsed = HttpUtil.execute(transport, req, result, ApiResponses.ItemsParser.getInstance());
            // A transport error first, then an unreadable reply with its status and body.
            if (result.getError() != null) {
                callback.onError(result.getError());
            } else if (parsed == null) {
                callback.onError(result.getStatusCode(), result.getBody());
            } else {
                callback.onResponse(parsed);
            }
        } catch (final IOException e) {
            // Failures while building or running the request also reach the listener as errors,
            // after a stack trace.
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
