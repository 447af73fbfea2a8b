/*
 * Click handler for the public-group "more" button. onClick only tracks the
 * BUTTON-PROFILE-PUBLIC-GROUP-MORE analytics event, sending no request and opening no screen.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class PublicGroupMoreClickListener implements View.OnClickListener {

    final ProfileActivity.ProfileFragment fragment;
    final Bundle args;

    public PublicGroupMoreClickListener(ProfileActivity.ProfileFragment fragment,
            Bundle args) {
        this.fragment = fragment;
        this.args = args;
    }

    @Override
    public final void onClick(View v) {
        Analytics.track("BUTTON-PROFILE-PUBLIC-GROUP-MORE");
    }
}
