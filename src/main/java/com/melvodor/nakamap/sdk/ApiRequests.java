/*
 * Synchronous counterpart to the Runnable request classes. The result is returned instead of going
 * to a listener, and every failure is thrown as ApiException, so callers handle one exception
 * type.
 */
package com.melvodor.nakamap.sdk;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/**
 * API calls that run on the caller's thread and return their result, for callers that are
 * already on a worker thread.
 */
final class ApiRequests {

    private ApiRequests() {
    }

    /**
     * A call that did not give a result: the reply's status and body, or -1 with the transport's
     * message.
     */
    static final class ApiException extends Exception {
        /**
         * The HTTP status of a reply that was not accepted, or -1 when no reply arrived.
         */
        private final int code;
        private final String errorMessage;

        ApiException(final int code, final String errorMessage) {
            super(code + ": " + errorMessage);
            this.code = code;
            this.errorMessage = errorMessage;
        }

        int getCode() {
            return code;
        }

        String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Posts params ("token", "count", "page" from 1) to /1/groups. The reply is an array whose
     * element 0 holds the page's groups.
     */
    static ResponseParsers.GroupListResult fetchGroups(final Map params) throws ApiException {
        try {
            final Uri.Builder uriBuilder = HttpUtil.createUriBuilder(ApiClient.getTransport(), "/1/groups");
            final HttpPost req = (HttpPost) HttpUtil.createRequest(
                    ApiClient.getTransport(), "POST", uriBuilder.build().toString(), params);
            final HttpUtil.HttpResult result = new HttpUtil.HttpResult();
            final ResponseParsers.GroupListResult parsed = (ResponseParsers.GroupListResult) HttpUtil.execute(
                    ApiClient.getTransport(), req, result, ResponseParsers.GroupListParser.getInstance());
            if (result.getError() != null) {
                // A recorded transport error takes precedence and maps to code -1. String.valueOf
                // turns a null message into "null", so errorMessage is never null on this path.
                throw new ApiException(-1, String.valueOf(result.getError().getMessage()));
            }
            if (parsed == null) {
                // A reply the group list parser rejected keeps its real status and body, so a 401
                // reaches the caller as code 401 with the server's text.
                throw new ApiException(result.getStatusCode(), result.getBody());
            }
            return parsed;
        } catch (final IOException e) {
            // An IOException from building or sending the request gets the same -1 code as a
            // recorded transport error, so callers cannot tell the two apart.
            throw new ApiException(-1, String.valueOf(e.getMessage()));
        }
    }
}
