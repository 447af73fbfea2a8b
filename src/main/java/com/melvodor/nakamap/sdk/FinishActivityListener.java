/*
 * Click handler that finishes the menu activity it was built with, closing that screen when the
 * bound view is clicked.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.nakamap.sdk.activity.MenuActivity;

public final class FinishActivityListener implements View.OnClickListener {
    final MenuActivity activity;

    public FinishActivityListener(MenuActivity menuActivity) {
        activity = menuActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
