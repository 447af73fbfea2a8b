/*
 * Gives the sign-up static access to SessionManager's stored values.
 */
package com.melvodor.nakamap.sdk;

/**
 * The session's values as the sign-up reads them; what it clears is the install id that served
 * until an account was made.
 */
public final class LegacyStore extends SessionManager {
    private LegacyStore() {
    }

    public static Object get(final String key) {
        // With a null default, an unset key reads as null.
        return getValue(key, null);
    }

    public static void clear() {
        // Only "installId" is cleared; the other session values stay.
        putValue("installId", null);
    }
}
