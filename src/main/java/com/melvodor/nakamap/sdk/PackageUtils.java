/*
 * Checks whether the chat app's package is installed by asking the PackageManager for its info.
 */
package com.melvodor.nakamap.sdk;

import android.content.pm.PackageManager;

public final class PackageUtils {
    /**
     * The chat service's own app, as its store page names it.
     */
    static final String CHAT_APP = "com.melvodor.nakamap";

    private PackageUtils() {
    }

    public static boolean isChatAppInstalled(final PackageManager packageManager) {
        try {
            // Flags 0 requests the bare package info; only whether the lookup succeeds matters,
            // and NameNotFoundException means not installed.
            packageManager.getPackageInfo(CHAT_APP, 0);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasChatApp(final PackageManager packageManager) {
        return isChatAppInstalled(packageManager);
    }
}
