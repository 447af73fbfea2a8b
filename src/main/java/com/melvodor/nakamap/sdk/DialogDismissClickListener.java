/*
 * Click handler for a dialog on the invitation screen that only dismisses the dialog. The stored
 * InvitationActivity is kept as a field but is not read by onClick, so any follow-up belongs to a
 * dismiss listener.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.invitation.InvitationActivity;
import com.melvodor.libnakamap.components.CustomDialog;

public final class DialogDismissClickListener implements View.OnClickListener {
    final InvitationActivity activity;
    final CustomDialog dialog;

    public DialogDismissClickListener(InvitationActivity invitationActivity, CustomDialog customDialog) {
        this.activity = invitationActivity;
        this.dialog = customDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
