package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

/**
 * Negative button of the download dialog: it only closes the dialog.
 */
final class CancelClickListener
        implements android.view.View.OnClickListener {

    final PhotoMenuReceiver receiver;
    final CustomDialog dialog;

    CancelClickListener(PhotoMenuReceiver photomenureceiver, CustomDialog customdialog) {
        super();
        receiver = photomenureceiver;
        dialog = customdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
