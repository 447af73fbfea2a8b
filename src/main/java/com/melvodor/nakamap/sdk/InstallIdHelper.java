/*
 * Chooses the install id for sign-up: a non-empty id from legacy storage if present, otherwise one
 * from AccountStore.newInstallId().
 */
package com.melvodor.nakamap.sdk;

import android.text.TextUtils;

public final class InstallIdHelper {
    public static boolean hasInstallId() {
        String installId = (String)LegacyStore.get("installId");
        // Null and "" both count as absent.
        return !TextUtils.isEmpty(installId);
    }

    public static final String getInstallId() {
        String installId = (String)LegacyStore.get("installId");
        if (!TextUtils.isEmpty(installId)) return installId;
        return AccountStore.newInstallId();
    }
}
