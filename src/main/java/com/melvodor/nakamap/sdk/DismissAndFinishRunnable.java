/*
 * Closes the holder's loading dialog first and then finishes the profile activity, ignoring any
 * response. These are the same two steps as DismissAndFinishFragmentRunnable.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class DismissAndFinishRunnable implements Runnable {

    final ProfileActivity.DismissAndFinishCallback holder;

    public DismissAndFinishRunnable(ProfileActivity.DismissAndFinishCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.loadingDialog.dismiss();
        this.holder.activity.finish();
    }
}
