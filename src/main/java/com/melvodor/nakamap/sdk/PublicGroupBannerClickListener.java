/*
 * Click handler for the public-group visibility banner. A click only records the
 * BUTTON-PROFILE-PUBLIC-GROUP-VISIBILITY-SETTING-BANNER analytics event; it opens no screen and
 * sends no request.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class PublicGroupBannerClickListener implements View.OnClickListener {
    final ProfileActivity.ProfileFragment fragment;

    public PublicGroupBannerClickListener(ProfileActivity.ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Analytics.track("BUTTON-PROFILE-PUBLIC-GROUP-VISIBILITY-SETTING-BANNER");
    }
}
