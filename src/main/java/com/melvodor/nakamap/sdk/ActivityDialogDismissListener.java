/*
 * Click handler that dismisses the custom dialog it was built with whenever the bound view is
 * clicked.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.nakamap.sdk.activity.MenuActivity;

public final class ActivityDialogDismissListener implements View.OnClickListener {
    final MenuActivity activity;
    final CustomDialog dialog;

    /**
     * Keeps the menu activity and the dialog together, and the dialog kept here is the one each
     * click dismisses.
     */
    public ActivityDialogDismissListener(MenuActivity menuActivity, CustomDialog customDialog) {
        activity = menuActivity;
        dialog = customDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
