/*
 * Runs after a leave request returns. On success it deletes the LocalStore value under the
 * holder's category and key. On any result it dismisses the loading dialog and finishes the
 * profile activity.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class ApplyImageAndFinishRunnable implements Runnable {

    final ProfileActivity.ApplyImageCallback holder;
    final ApiResponses.LeaveResult result;

    public ApplyImageAndFinishRunnable(ProfileActivity.ApplyImageCallback holder,
            ApiResponses.LeaveResult result) {
        this.holder = holder;
        this.result = result;
    }

    @Override
    public final void run() {
        if (this.result.success) {
            LocalStore.removeValue(this.holder.category, this.holder.key);
        }
        this.holder.loadingDialog.dismiss();
        this.holder.activity.finish();
    }
}
