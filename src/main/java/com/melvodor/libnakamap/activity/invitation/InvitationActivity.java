/*
 * Shows a one-button dialog announcing a received invitation and does nothing more until it is
 * dismissed; no layout is set, so the dialog is all the screen shows.
 */
package com.melvodor.libnakamap.activity.invitation;

import android.app.Activity;
import android.os.Bundle;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.nakamap.sdk.DialogDismissClickListener;
import com.melvodor.nakamap.sdk.InvitationDismissListener;
import com.melvodor.nakamap.sdk.ResourceLookup;

/**
 * Opened by an invitation link (nakamapapp-<client id>://invited?uid=...[&group=...]): a dialog
 * tells of the invitation; once it is dismissed, InvitationDismissListener hands the invitation
 * to the SDK's first screen and this screen closes.
 */
public class InvitationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomDialog dialog = CustomDialog.create(this, getString(ResourceLookup.getIdentifier("string", "nakamap_invitation_received")));
        dialog.setPositiveButton(getString(ResourceLookup.getIdentifier("string", "nakamap_ok")), new DialogDismissClickListener(this, dialog));
        // Set before show, so every dismissal, including the button's, reaches the listener that
        // carries the invitation on.
        dialog.setOnDismissListener(new InvitationDismissListener(this));
        dialog.show();
    }
}
