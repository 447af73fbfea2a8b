/*
 * Click handler that always dismisses its dialog and then, unless it was built with noLink set,
 * asks the menu activity to open the app's store page.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.nakamap.sdk.activity.MenuActivity;

public final class StoreLinkDialogClickListener implements View.OnClickListener {
    final MenuActivity activity;
    final CustomDialog dialog;
    final boolean noStoreLink;

    public StoreLinkDialogClickListener(MenuActivity menuActivity, CustomDialog customDialog, boolean noLink) {
        activity = menuActivity;
        dialog = customDialog;
        noStoreLink = noLink;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // When noStoreLink is true the click only closes the dialog, so passing true at
        // construction gives a plain close button.
        if (!noStoreLink)
            activity.openUrl("http://play.google.com/store/apps/details?id=com.melvodor.nakamap");

    }
}
