/*
 * Click handler for the create button. It disables the button before starting group creation, so
 * extra taps cannot start a second request; the error runnables re-enable it.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

public final class CreateGroupClickListener implements View.OnClickListener {
    final CreateNewGroupActivity activity;

    public CreateGroupClickListener(CreateNewGroupActivity createNewGroupActivity) {
        this.activity = createNewGroupActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.createButton.setEnabled(false);
        this.activity.createGroup();
    }
}
