/*
 * Turns a URI's query into a Bundle of string values, decoding with UTF-8. A null URI gives an
 * empty Bundle.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public final class QueryParamParser {
    public static Bundle parseQuery(final URI uri) {

        final Bundle params = new Bundle();

        if (null != uri) {

            final List<NameValuePair> qs = URLEncodedUtils.parse(uri, "UTF-8");

            for (NameValuePair parameter : qs) {
                // A repeated name keeps its last value: "?a=1&a=2" stores a as "2".
                params.putString(parameter.getName(), parameter.getValue());
            }
        }

        return params;
    }
}
