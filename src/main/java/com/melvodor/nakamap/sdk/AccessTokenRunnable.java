/*
 * Lets the activity's onAccessTokenFetched be queued as a Runnable, as CreateUserCallback does
 * through runOnUiThread.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.nakamap.sdk.activity.NakamapActivity;

final class AccessTokenRunnable
implements Runnable {
    private final NakamapActivity activity;

    AccessTokenRunnable(NakamapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.onAccessTokenFetched();
    }
}
