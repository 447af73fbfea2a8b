/*
 * Cancel handler for the join-public-group dialog. It records the cancel in analytics and closes
 * the dialog, without sending or joining anything.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class JoinCancelClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final JoinGroupClickListener parent;

    JoinCancelClickListener(JoinGroupClickListener listener, CustomDialog customDialog) {
        parent = listener;
        dialog = customDialog;
    }

    @Override
    public final void onClick(View view) {
        Analytics.track("BUTTON-CHAT_EDIT_JOIN_PUBLIC_CANCEL");
        dialog.dismiss();
    }
}
