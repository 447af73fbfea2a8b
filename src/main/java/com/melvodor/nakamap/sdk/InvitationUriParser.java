/*
 * Turns an invitation link into the Bundle of query values that InvitationHandler reads.
 */
package com.melvodor.nakamap.sdk;

import android.net.Uri;
import android.os.Bundle;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Reads an invitation link's query into the bundle InvitationHandler takes: the inviting user's
 * "uid" and, for a group invitation, the "group".
 */
public final class InvitationUriParser {

    private InvitationUriParser() {
    }

    public static Bundle parse(final Uri uri) {
        try {
            // The Android Uri is re-read as java.net.URI for QueryParamParser. If java.net.URI
            // rejects the string, an empty bundle comes back, and InvitationHandler then sees no
            // uid and no group.
            return QueryParamParser.parseQuery(new URI(uri.toString()));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return new Bundle();
        }
    }
}
