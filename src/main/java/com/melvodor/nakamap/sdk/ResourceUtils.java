/*
 * Forwards to ResourceLookup.getIdentifier, so it has the same init requirement and 0-for-missing
 * result.
 */
package com.melvodor.nakamap.sdk;

/**
 * The profile screens' name for {@link ResourceLookup}.
 */
public final class ResourceUtils {
    public static int getResourceId(String type, String name) {
        return ResourceLookup.getIdentifier(type, name);
    }
}
