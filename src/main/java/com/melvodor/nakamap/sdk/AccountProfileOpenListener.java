/*
 * Click handler that keeps a menu activity and an account from construction and opens the profile
 * screen for that account on every tap.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.nakamap.sdk.activity.MenuActivity;

public final class AccountProfileOpenListener implements View.OnClickListener {
    final MenuActivity activity;
    final Account profile;

    /**
     * Account's fields are final, so every tap shows the data that existed when this listener was
     * built.
     */
    public AccountProfileOpenListener(MenuActivity menuActivity, Account account) {
        activity = menuActivity;
        profile = account;
    }

    @Override
    public final void onClick(View v){
        // Opens the profile screen for the account captured at construction time.
        ProfileActivity.startProfile(profile, profile);
    }
}
