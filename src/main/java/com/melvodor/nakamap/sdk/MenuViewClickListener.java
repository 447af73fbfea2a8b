/*
 * Click handler that passes the menu activity and the clicked view to
 * MenuActivity.showChatAppDialog, so that method receives the exact view that was clicked.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.nakamap.sdk.activity.MenuActivity;

public final class MenuViewClickListener implements View.OnClickListener {
    final MenuActivity activity;

    public MenuViewClickListener(MenuActivity menuActivity) {
        activity = menuActivity;
    }

    @Override
    public final void onClick(View v) {
        MenuActivity.showChatAppDialog(activity, v);
    }
}
