/*
 * Click handler that first dismisses its dialog and then asks the menu activity to open the app's
 * store listing page through openUrl.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.nakamap.sdk.activity.MenuActivity;

public final class DismissAndOpenStoreListener implements View.OnClickListener {
    final MenuActivity activity;
    final CustomDialog dialog;

    public DismissAndOpenStoreListener(MenuActivity menuActivity, CustomDialog customDialog) {
        activity = menuActivity;
        dialog = customDialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is closed before the store page is opened, so it is not left showing behind
        // the page.
        dialog.dismiss();
        activity.openUrl("http://play.google.com/store/apps/details?id=com.melvodor.nakamap");
    }
}
