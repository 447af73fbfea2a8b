/*
 * Final UI-thread step after a group is created. It opens the new group's chat with the prepared
 * bundle, then dismisses the creation progress dialog and finishes the creation screen.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

final class OpenChatRunnable implements Runnable {
    final GroupCreatedCallback callback;
    final Bundle bundle;

    OpenChatRunnable(GroupCreatedCallback callback, Bundle bundle) {
        this.callback = callback;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        Navigator.open(this.bundle);
        CreateNewGroupActivity.getProgressDialog(this.callback.activity).dismiss();
        this.callback.activity.finish();
    }
}
