/*
 * Provides the steps every API request runnable shares. A URL is built from the transport's base
 * URL and a path, and a GET, a form POST or a multipart POST is built from a params map. execute
 * then runs the request and parses the body. execute fills an HttpResult that callers check in
 * order: the error first, then a null parse result, which means the status and body should be
 * reported. The transport is an interface, so the base URL and the client can be swapped.
 */
package com.melvodor.nakamap.sdk;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the chat API's requests and runs them through a transport, parsing the JSON reply.
 */
public final class HttpUtil {

    private static final String UTF_8 = "UTF-8";

    private HttpUtil() {
    }

    /**
     * Where the API is and how a request reaches it.
     */
    public interface HttpTransport {
        String getBaseUrl();

        HttpResponse execute(HttpUriRequest request) throws IOException;
    }

    /**
     * Sends to the address in the system property "nakamap.api" (default http://127.0.0.1:8081),
     * read whenever a URL is built. One pooled client serves all worker threads.
     */
    public static class DefaultHttpTransport implements HttpTransport {
        /**
         * One client is shared by all requests. The pooling connection manager gives each
         * concurrent request its own connection from the pool.
         */
        private final HttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());

        @Override
        public String getBaseUrl() {
            // Read on every call, so a changed property applies to the next URL built.
            return System.getProperty("nakamap.api", "http://127.0.0.1:8081");
        }

        @Override
        public HttpResponse execute(final HttpUriRequest request) throws IOException {
            return client.execute(request);
        }
    }

    /**
     * What execute saw: the transport's error, or the status and body of the reply.
     */
    public static final class HttpResult {
        /**
         * Set only when transport.execute threw. In that case statusCode stays 0 and body stays
         * null.
         */
        Throwable error;
        int statusCode;
        String body;

        public Throwable getError() {
            return error;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }

    public static Uri.Builder createUriBuilder(final HttpTransport transport, final String path) {
        return Uri.parse(transport.getBaseUrl() + path).buildUpon();
    }

    /**
     * POST sends the params as a form; other methods put them in the query. Null values are left
     * out; other values are sent as their strings.
     */
    public static HttpUriRequest createRequest(final HttpTransport transport, final String method,
            final String url, final Map params) throws UnsupportedEncodingException {
        final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Keys and values are turned into text with String.valueOf, so an Integer 5 is sent as
        // "5". Pair order follows the map's iteration order.
        for (final Iterator it = params.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() != null) {
                pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
            }
        }
        // Any method other than exactly "POST" (case-sensitive) builds a GET.
        if ("POST".equals(method)) {
            final HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(pairs, UTF_8));
            return post;
        }
        // With no pairs the URL is used as given. Otherwise "?" and the form-encoded query follow
        // it: for example, pairs a=1 and b="x y" give url?a=1&b=x+y.
        return new HttpGet(pairs.isEmpty() ? url : url + "?" + URLEncodedUtils.format(pairs, UTF_8));
    }

    /**
     * A multipart/form-data POST: the params as text parts and the file as the part fileField.
     */
    public static HttpUriRequest createMultipartRequest(final HttpTransport transport, final String method,
            final String url, final Map params, final String fileField, final File file) throws IOException {
        // method and transport are not read here; the result is always an HttpPost.
        final MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        // Text parts are labelled text/plain in UTF-8, so non-ASCII values keep their characters.
        final ContentType text = ContentType.create("text/plain", Charset.forName(UTF_8));
        for (final Iterator it = params.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() != null) {
                entity.addTextBody(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()), text);
            }
        }
        // The file part comes after all text parts, typed application/octet-stream, with the
        // file's own name as its filename.
        entity.addBinaryBody(fileField, file, ContentType.DEFAULT_BINARY, file.getName());
        final HttpPost post = new HttpPost(url);
        post.setEntity(entity.build());
        return post;
    }

    /**
     * Runs the request and hands the reply's JSON (an object, an array, or null for an empty body)
     * to the parser. A failed exchange is recorded as the result's error; a reply that is no JSON,
     * or not of the shape the parser reads, gives null, so the caller reports its status and body.
     */
    public static Object execute(final HttpTransport transport, final HttpUriRequest request,
            final HttpResult result, final ResponseParsers.ResponseParser parser) throws IOException {
        final HttpResponse response;
        try {
            // Only the transport's IOException is caught here. Reading the body below can still
            // throw IOException to the caller.
            response = transport.execute(request);
        } catch (final IOException e) {
            result.error = e;
            return null;
        }
        // The status is recorded before parsing, so it is available even when the body is not
        // JSON.
        result.statusCode = response.getStatusLine().getStatusCode();
        final HttpEntity entity = response.getEntity();
        // A reply with no entity gets an empty body, which then parses to null data.
        result.body = entity == null ? "" : EntityUtils.toString(entity, UTF_8);
        try {
            final String text = result.body.trim();
            // After trimming, a body starting with "[" becomes a JSONArray and anything else a
            // JSONObject. For example, "  {"a":1}" becomes a JSONObject.
            final Object data = text.length() == 0 ? null
                    : text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
            return parser.parse(data);
        } catch (final JSONException e) {
            return null;
        } catch (final RuntimeException e) {
            return null;
        }
    }
}
