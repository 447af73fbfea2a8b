/*
 * Click handler that checks whether the chat app is installed; if it is, it fetches the profile
 * through the menu activity, and otherwise it shows the download dialog.
 */
package com.melvodor.nakamap.sdk;

import android.content.pm.PackageManager;
import android.view.View;

import com.melvodor.nakamap.sdk.activity.MenuActivity;

public final class MenuAppCheckClickListener implements View.OnClickListener {
    final MenuActivity menuActivity;

    public MenuAppCheckClickListener(MenuActivity activity) {
        menuActivity = activity;
    }

    @Override
    public final void onClick(View v){
        // The package manager comes from the clicked view's context, not from the stored activity.
        PackageManager manager = v.getContext().getPackageManager();
        if (PackageUtils.isChatAppInstalled(manager)) {
            MenuActivity.fetchProfile(menuActivity);
        } else {
            MenuActivity.showDownloadDialog(menuActivity);
        }
    }
}
