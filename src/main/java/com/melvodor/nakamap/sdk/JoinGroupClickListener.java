/*
 * Click handler for the chat editor's send action. It decides whether the current user can post to
 * the group directly or must first confirm joining it. Posting right away disables the clicked
 * view. Otherwise an OK/Cancel dialog appears, and its two listeners take over: one joins the
 * group and then sends, the other only dismisses.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class JoinGroupClickListener implements View.OnClickListener {
    final ChatEditActivity activity;
    final Bundle extras;

    public JoinGroupClickListener(ChatEditActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public final void onClick(View view) {
        // The group detail must be in the extras under this key. If it is missing, group is null
        // and the check below fails on it.
        GroupDetailValue group = (GroupDetailValue) extras.getParcelable(
                "EXTRA_GROUP_DETAIL_VALUE");
        // A private group posts directly whatever its relation. A public group posts directly only
        // if its relation is "mine" or "invited"; for example, a public group with any other
        // relation falls through to the dialog.
        if (!group.isPublic() || group.getRelation().equals("mine") || group.getRelation().equals("invited")) {
            activity.submitChat(group, SessionManager.getCurrentAccount());
            // Disabled after submitting so repeated taps do not start a second submission.
            view.setEnabled(false);
            return;
        }
        // Public group the user has not joined yet: ask before joining
        Context context = view.getContext();
        CustomDialog dialog = CustomDialog.create(context, activity.getString(
                ResourceLookup.getIdentifier("string", "nakamap_join_this")));
        dialog.setPositiveButton(context.getString(android.R.string.ok), new JoinConfirmClickListener(this,
                group, view, dialog));
        dialog.setNegativeButton(context.getString(android.R.string.cancel), new JoinCancelClickListener(this, dialog));
        dialog.show();
    }
}
