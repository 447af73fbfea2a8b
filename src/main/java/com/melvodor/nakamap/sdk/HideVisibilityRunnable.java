package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class HideVisibilityRunnable implements Runnable {
    final ProfileActivity.HideViewCallback holder;
    final ApiResponses.DeleteResult result;

    public HideVisibilityRunnable(ProfileActivity.HideViewCallback holder, ApiResponses.DeleteResult result) {
        this.holder = holder;
        this.result = result;
    }

    @Override
    public final void run() {
        // The dialog closes on any result. The view is hidden only when the delete succeeded.
        this.holder.loadingDialog.dismiss();
        if (this.result.success) {
            this.holder.view.setVisibility(View.GONE);
        }
    }
}
