/*
 * Click handler that builds the feedback intent from the menu activity and starts it through
 * MenuActivity.startActivitySafely instead of calling startActivity directly.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.nakamap.sdk.activity.MenuActivity;

public final class MenuActionClickListener implements View.OnClickListener {
    final MenuActivity activity;

    public MenuActionClickListener(MenuActivity menuActivity) {
        activity = menuActivity;
    }

    @Override
    public final void onClick(View v){
        MenuActivity.startActivitySafely(activity, MenuActivity.createFeedbackIntent(activity));
    }
}
