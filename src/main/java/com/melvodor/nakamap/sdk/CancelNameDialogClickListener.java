/*
 * Cancel button for the rename dialog that ChangeNameClickListener builds; it only dismisses the
 * dialog, so nothing is sent and the name field keeps its text.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class CancelNameDialogClickListener implements View.OnClickListener {
    final ChangeNameClickListener owner;
    final CustomDialog dialog;

    CancelNameDialogClickListener(
            final ChangeNameClickListener owner, final CustomDialog dialog) {
                    this.owner = owner;
                    this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
    }
}
