/*
 * Wraps the whole JSON object as an Account; nothing else is read from it.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

/**
 * A user's profile: the user record the API sends.
 */
public final class Profile {
    public final Account user;

    public Profile(final JSONObject json) {
        user = new Account(json);
    }
}
