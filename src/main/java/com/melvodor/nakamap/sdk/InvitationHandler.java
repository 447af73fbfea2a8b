/*
 * Builds a confirmation dialog on the given activity from a parsed invitation bundle. The dialog's
 * text and its OK action depend on whether the bundle names a group.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.nakamap.sdk.activity.NakamapActivity;

/**
 * Offers the invitation an invite link brought (its "uid", the inviter, and an optional "group"):
 * OK accepts it, Cancel only closes the dialog.
 */
public final class InvitationHandler {

    private InvitationHandler() {
    }

    public static void handle(final NakamapActivity activity, final Bundle invitationInfo) {
        final String uid = invitationInfo.getString("uid");
        // A null group means a friend invitation. It picks the add-friend text and
        // InviteUserClickListener; otherwise the join-group text and InviteGroupClickListener are
        // used.
        final String group = invitationInfo.getString("group");
        final CustomDialog dialog = CustomDialog.create(activity, activity.getString(ResourceLookup.getIdentifier("string",
                group == null ? "nakamap_invitation_add_friend" : "nakamap_invitation_join_group")));
        // Both OK listeners get the dialog, the activity and the inviter's uid. The group listener
        // also gets the group, the current account and false.
        dialog.setPositiveButton(activity.getString(ResourceLookup.getIdentifier("string", "nakamap_ok")), group == null
                ? new InviteUserClickListener(dialog, activity, uid)
                : new InviteGroupClickListener(dialog, activity, uid, group, SessionManager.getCurrent(), false));
        dialog.setNegativeButton(activity.getString(ResourceLookup.getIdentifier("string", "nakamap_cancel")),
                new NakamapDialogDismissListener(activity, dialog));
        dialog.show();
    }
}
