/*
 * Finishes the holder's profile activity and nothing more. Unlike RefreshAddFriendRunnable, which
 * uses the same holder type, it leaves loadingDialog untouched.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class FinishActivityRunnable implements Runnable {

    final ProfileActivity.ProfileCallback holder;

    public FinishActivityRunnable(ProfileActivity.ProfileCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.activity.finish();
    }
}
