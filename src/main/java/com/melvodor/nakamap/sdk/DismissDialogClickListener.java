/*
 * Cancel button of the abuse report dialog; a click only dismisses the dialog, so no report is
 * sent.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class DismissDialogClickListener implements View.OnClickListener {
    final AccuseAbuseClickListener owner;
    final CustomDialog dialog;

    DismissDialogClickListener(final AccuseAbuseClickListener owner, final CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
    }
}
