/*
 * UI-thread step that CreateGroupCallback posts when the server answers with an error code and
 * message. It resets the screen the same way the thrown-failure variant does.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

final class DismissAndEnableRunnable implements Runnable {
    final CreateGroupCallback callback;

    DismissAndEnableRunnable(CreateGroupCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        CreateNewGroupActivity.getProgressDialog(this.callback.activity).dismiss();
        this.callback.activity.createButton.setEnabled(true);
    }
}
