/*
 * Same steps as ReloadUserImagesRunnable, but for a ReloadImagesTaskCallback holder: dismiss its
 * loading dialog, then call getUserImages with its uid.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class ReloadUserImagesTaskRunnable implements Runnable {
    final ProfileActivity.ReloadImagesTaskCallback holder;

    public ReloadUserImagesTaskRunnable(ProfileActivity.ReloadImagesTaskCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.loadingDialog.dismiss();
        this.holder.activity.getUserImages(this.holder.uid);
    }
}
