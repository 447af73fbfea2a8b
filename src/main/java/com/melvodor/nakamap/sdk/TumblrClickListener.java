/*
 * Click handler that asks the menu activity to open a fixed blog page address through its openUrl
 * method.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.nakamap.sdk.activity.MenuActivity;

public final class TumblrClickListener implements View.OnClickListener {
    final MenuActivity activity;
    public TumblrClickListener(MenuActivity menuActivity) {
        activity = menuActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.openUrl("http://chatapp-blog.example");
    }
}
