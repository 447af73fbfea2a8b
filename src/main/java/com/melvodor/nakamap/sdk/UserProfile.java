/*
 * Keeps one process-wide profile. It is loaded lazily from UserInfoDatabase by the first
 * successful getInstance and replaced by whichever profile is saved last. The application context
 * stored by getInstance is the one save writes through. age and gender are plain ints that are
 * turned into decimal strings for the ad macros.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * The user's age and gender for ad targeting (the %%age%% and %%gen%% macros), kept in the ad
 * database. Get it with getInstance, set the fields and call save.
 */
public final class UserProfile {

    private static UserProfile sInstance = null;
    private static Context sContext = null;

    public int age;
    public int gender;

    public UserProfile() {
    }

    // Returns the stored profile, or null when the ad database cannot be read.
    public static synchronized UserProfile getInstance(Context context) {
        // A failed load leaves sInstance null, so the next call tries the database again.
        if (sInstance == null) {
            // The application context is kept rather than the caller's, so the static field never
            // holds an activity.
            sContext = context.getApplicationContext();
            try {
                sInstance = UserInfoDatabase.getInstance(sContext).getUserInfo();
            } catch (Exception e) {
                return null;
            }
        }
        return sInstance;
    }

    // Stores the profile in the ad database and makes it the current one.
    public final void save() {
        // Becomes the current profile before it is written, so later getInstance calls return this
        // object.
        sInstance = this;
        UserInfoDatabase.getInstance(sContext).saveUserInfo(this);
    }

    public final String getAgeString() {
        return String.valueOf(this.age);
    }

    public final String getGenderString() {
        return String.valueOf(this.gender);
    }
}
