/*
 * Click handler that dismisses the dialog given at construction; it pairs that dialog with a
 * NakamapActivity rather than a menu activity, and on click only the dialog is acted on.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.nakamap.sdk.activity.NakamapActivity;

public final class NakamapDialogDismissListener implements View.OnClickListener {
    final NakamapActivity activity;
    final CustomDialog dialog;

    public NakamapDialogDismissListener(NakamapActivity nakamapActivity, CustomDialog customDialog) {
        activity = nakamapActivity;
        dialog = customDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
