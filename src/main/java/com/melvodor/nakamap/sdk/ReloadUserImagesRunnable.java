/*
 * Closes the holder's loading dialog, then calls getUserImages on the profile activity with the
 * holder's uid to load that user's images again.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class ReloadUserImagesRunnable implements Runnable {

    final ProfileActivity.ReloadImagesCallback holder;

    public ReloadUserImagesRunnable(ProfileActivity.ReloadImagesCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.loadingDialog.dismiss();
        this.holder.activity.getUserImages(this.holder.uid);
    }
}
