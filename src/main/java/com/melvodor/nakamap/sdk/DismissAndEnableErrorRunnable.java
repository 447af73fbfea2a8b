/*
 * UI-thread step that CreateGroupCallback posts after a thrown failure. It dismisses the
 * activity's progress dialog and re-enables the create button so the user can try again.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

final class DismissAndEnableErrorRunnable implements Runnable {
    final CreateGroupCallback callback;

    DismissAndEnableErrorRunnable(CreateGroupCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        CreateNewGroupActivity.getProgressDialog(this.callback.activity).dismiss();
        this.callback.activity.createButton.setEnabled(true);
    }
}
