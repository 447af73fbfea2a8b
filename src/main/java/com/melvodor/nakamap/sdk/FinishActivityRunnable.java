package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

/**
 * Finishes the holder's activity. No dialog is dismissed here.
 */
public final class FinishActivityRunnable implements Runnable {

    final ProfileActivity.ProfileCallback holder;

    public FinishActivityRunnable(ProfileActivity.ProfileCallback holder2) {
        this.holder = holder2;
    }

    @Override
    public final void run() {
        this.holder.activity.finish();
    }
}
