/*
 * Handles the cancel choice of a stamp's join prompt by closing the prompt dialog; the click reads
 * nothing from owner.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

/**
 * Cancel in the join prompt of a stamp: closes it; nothing is joined or posted.
 */
final class CancelJoinClickListener implements View.OnClickListener {
    final StampItemClickListener owner;
    final CustomDialog dialog;

    CancelJoinClickListener(StampItemClickListener owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
