/*
 * Only finishes the activity held by the ProfileCallback, reading no response and leaving the
 * holder's loadingDialog as it is.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class FinishProfileRunnable implements Runnable {

    final ProfileActivity.ProfileCallback holder;

    public FinishProfileRunnable(ProfileActivity.ProfileCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.activity.finish();
    }
}
