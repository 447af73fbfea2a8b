/*
 * Closes the dialog it was built with when clicked, with no other effect.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class DismissDialogListener
implements View.OnClickListener {
    final CustomDialog dialog;
    final SdkGroupListFragment owner;

    DismissDialogListener(SdkGroupListFragment owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
