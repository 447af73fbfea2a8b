/*
 * Keeps one static application context and resolves resource ids by type and name within that
 * context's package. init must run before any lookup, and the other getters all return the same
 * result as getIdentifier.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Finds the SDK's resources by type and name in the host app's own package, since the SDK ships as
 * source inside the app and has no R class of its own. The app's setup hands over its context
 * once with {@link #init(Context)}.
 */
public final class ResourceLookup {
    private static Context context;

    public static void init(Context appContext) {
        // Calling getApplicationContext again means an activity passed here is not the one held.
        context = appContext.getApplicationContext();
    }

    /**
     * Returns 0 when no resource of that type and name exists.
     */
    public static int getIdentifier(String type, String name) {
        // The name is looked up in the host app's package, so a resource with that name and type
        // must exist there.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String type, String name) {
        return getIdentifier(type, name);
    }

    public static int getResourceId(String type, String name) {
        return getIdentifier(type, name);
    }

    public static int resourceId(String type, String name) {
        return getIdentifier(type, name);
    }
}
