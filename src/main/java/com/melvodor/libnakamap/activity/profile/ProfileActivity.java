package com.melvodor.libnakamap.activity.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.Navigator;

/**
 * A user's profile, reached by the "/profile" path. So far only the way there: the screen itself
 * comes with the profile's own work.
 */
public class ProfileActivity extends FragmentActivity {

    /**
     * Opens user's profile as viewer sees it.
     */
    public static void startProfile(Account viewer, Account user) {
        Bundle args = new Bundle();
        args.putString("path", "/profile");
        args.putString("ARGS_TOKEN", viewer.token);
        args.putString("ARGS_USER_UID", user.uid);
        Navigator.open(args);
    }
}
