/*
 * Dismisses the holder's loading dialog and then finishes its profile activity, so the dialog is
 * closed before the activity goes away. No response data is read.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class DismissAndFinishFragmentRunnable implements Runnable {

    final ProfileActivity.DismissAndFinishFragmentCallback holder;

    public DismissAndFinishFragmentRunnable(ProfileActivity.DismissAndFinishFragmentCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.loadingDialog.dismiss();
        this.holder.activity.finish();
    }
}
