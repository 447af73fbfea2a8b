/*
 * Finishes a description update. It dismisses the loading dialog and writes the value that
 * SaveDescriptionClickListener put in the callback into the stored TextView.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class SetDescriptionRunnable implements Runnable {
    final ProfileActivity.UpdateProfileCallback holder;

    public SetDescriptionRunnable(ProfileActivity.UpdateProfileCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.loadingDialog.dismiss();
        this.holder.textView.setText(this.holder.value);
    }
}
