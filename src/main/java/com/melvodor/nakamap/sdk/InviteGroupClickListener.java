/*
 * Confirm-button handler of an invitation dialog. It dismisses the dialog and sends an invite
 * request for one user to a group, using the token of the account passed in. The result goes to
 * InvitationDialogHelper.InviteCallback, which is given the activity, that account and whether to
 * finish the activity.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

final class InviteGroupClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final Activity activity;
    final String uid;
    final String group;
    final Account account;
    final boolean finishActivity;

    InviteGroupClickListener(CustomDialog customDialog, Activity activity, String uid, String group, Account account, boolean finishActivity) {
        this.dialog = customDialog;
        this.activity = activity;
        this.uid = uid;
        this.group = group;
        this.account = account;
        this.finishActivity = finishActivity;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        Map map = new HashMap<>();
        map.put("token", this.account.token);
        map.put("uid", this.uid);
        map.put("group", this.group);
        ApiClient.invite(map, new InvitationDialogHelper.InviteCallback(this.activity, this.account, this.finishActivity));
    }
}
