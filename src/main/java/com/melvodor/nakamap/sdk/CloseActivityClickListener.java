/*
 * Click handler that closes the group-creation screen by finishing the CreateNewGroupActivity it
 * was built with, and it keeps no other state.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

public final class CloseActivityClickListener implements View.OnClickListener {
    final CreateNewGroupActivity activity;

    public CloseActivityClickListener(CreateNewGroupActivity createNewGroupActivity) {
        this.activity = createNewGroupActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
