package com.melvodor.nakamap.sdk;

import android.content.DialogInterface;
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
        // Only links whose authority is "invited" restart navigation. Any other data just finishes
        // the activity.
        if ("invited".equals(invitedUri.getAuthority())) {
            Bundle args = new Bundle();
            Bundle invitationInfo = InvitationUriParser.parse(invitedUri);
            args.putString("path", "/");
            args.putBundle("invitation_info", invitationInfo);
            Navigator.reset();
            // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. Together with reset(), navigation
            // returns to the root screen carrying the parsed invitation.
            Navigator.openWithFlags(args, 67108864);
        }
        this.activity.finish();
    }
}
