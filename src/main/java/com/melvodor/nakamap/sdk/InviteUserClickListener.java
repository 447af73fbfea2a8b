/*
 * Dismisses the dialog and sends an invite for one user with no group parameter. Unlike the group
 * variant, it takes the token from SessionManager.getAccount() at click time and ignores the
 * response through EmptyResponseCallback.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

final class InviteUserClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final Activity activity;
    final String uid;

    InviteUserClickListener(CustomDialog customDialog, Activity activity, String uid) {
        this.dialog = customDialog;
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        Account account = SessionManager.getAccount();
        Activity activity = this.activity;
        String uid = this.uid;
        Map map = new HashMap<>();
        map.put("token", account.token);
        map.put("uid", uid);
        ApiClient.invite(map, new EmptyResponseCallback(activity));
    }
}
