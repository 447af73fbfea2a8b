/*
 * Closes the description editor's dialog when its cancel button is clicked; no text is saved and
 * nothing else is changed.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

/**
 * Cancel button of the description editor. It only dismisses the dialog; parent is kept but not
 * read.
 */
final class CancelDescriptionClickListener implements View.OnClickListener {

    final ProfileDescriptionClickListener parent;
    final CustomDialog dialog;

    CancelDescriptionClickListener(ProfileDescriptionClickListener parent,
            CustomDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Nothing is written back before the dialog closes.
        this.dialog.dismiss();
    }
}
