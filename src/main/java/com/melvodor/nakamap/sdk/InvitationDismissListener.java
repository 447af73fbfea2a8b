/*
 * When the invitation dialog is dismissed, finishes the invitation screen. If the screen was
 * opened from an invited URI, it first restarts navigation at the root path with the invitation
 * details parsed from that URI.
 */
package com.melvodor.nakamap.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melvodor.libnakamap.activity.invitation.InvitationActivity;

public final class InvitationDismissListener implements DialogInterface.OnDismissListener {
    final InvitationActivity activity;

    public InvitationDismissListener(InvitationActivity invitationActivity) {
        this.activity = invitationActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Uri invitedUri = this.activity.getIntent().getData();
        // Only a URI whose authority is exactly invited routes to the root; any other URI just
        // closes the screen.
        if ("invited".equals(invitedUri.getAuthority())) {
            Bundle args = new Bundle();
            Bundle invitationInfo = InvitationUriParser.parse(invitedUri);
            args.putString("path", "/");
            args.putBundle("invitation_info", invitationInfo);
            Navigator.reset();
            // Together with reset(), FLAG_ACTIVITY_CLEAR_TOP returns navigation to the root screen
            // carrying the parsed invitation.
            Navigator.openWithFlags(args, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        this.activity.finish();
    }
}
