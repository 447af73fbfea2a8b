/*
 * Broadcast receiver that, on the profile_updated action, reads the current account from the
 * session manager and rebinds the menu activity's account row with it.
 */
package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvodor.nakamap.sdk.activity.MenuActivity;

public final class ProfileUpdateReceiver extends BroadcastReceiver {
    final MenuActivity menuActivity;

    public ProfileUpdateReceiver(MenuActivity activity) {
        menuActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and comparing from the literal side keeps a null action from
        // throwing.
        if ("profile_updated".equals(intent.getAction())) {
            Account account = SessionManager.getAccount();
            MenuActivity.bindAccountRow(menuActivity, account);
        }
    }
}
