/*
 * Handles OK on the prompt to join a stamp's group. It sends a join request for the group by its
 * uid with the current token, and gives the join's reply to a PendingStamp that carries the chosen
 * stamp's image uid and meaning. The prompt closes as soon as the request is sent.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.HashMap;
import java.util.Map;

/**
 * OK in the join prompt of a stamp picked in a public group the user has not joined: joins the
 * group, then the stamp's confirm dialog opens (PendingStamp).
 */
final class JoinAndPostStampClickListener implements View.OnClickListener {
    final StampItemClickListener owner;
    final GroupDetailValue group;
    final String imageUid;
    final String imageMeaning;
    final CustomDialog dialog;

    JoinAndPostStampClickListener(StampItemClickListener owner, GroupDetailValue group, String imageUid,
            String imageMeaning, CustomDialog dialog) {
        this.owner = owner;
        this.group = group;
        this.imageUid = imageUid;
        this.imageMeaning = imageMeaning;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Map params = new HashMap();
        // The group is named by its server uid, not by the host app's ex id used in GroupOpener.
        params.put("token", SessionManager.getCurrentAccount().token);
        params.put("uid", group.getUid());
        // PendingStamp is built from the owner's activity and is itself the join's listener, so
        // the stamp travels with the request until the reply arrives.
        StampActivity.PendingStamp pending = new StampActivity.PendingStamp(owner.activity);
        pending.imageUid = imageUid;
        pending.imageMeaning = imageMeaning;
        ApiClient.joinGroup(params, pending);
        // Dismissed right after sending, before any reply, so this dialog no longer takes taps
        // while the join runs.
        dialog.dismiss();
    }
}
