/*
 * Click handler for a dialog's cancel button that dismisses the dialog and then finishes the host
 * activity. Dismissing first avoids leaving the dialog's window attached to a finished activity.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class DialogCancelFinishClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final Activity activity;

    DialogCancelFinishClickListener(CustomDialog customDialog, Activity activity) {
        this.dialog = customDialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
