/*
 * Click handler that dismisses the given dialog and then finishes the given activity, in that
 * order. It behaves the same as the cancel variant, so both close the screen behind the dialog.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class DialogCloseFinishClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final Activity activity;

    DialogCloseFinishClickListener(CustomDialog customDialog, Activity activity) {
        this.dialog = customDialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
