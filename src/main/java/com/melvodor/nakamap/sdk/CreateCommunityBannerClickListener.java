/*
 * Click handler for the create-community banner on the group-creation screen. A click only records
 * an analytics event, and the stored activity is never read.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

public final class CreateCommunityBannerClickListener implements View.OnClickListener {
    final CreateNewGroupActivity activity;

    public CreateCommunityBannerClickListener(CreateNewGroupActivity createNewGroupActivity) {
        this.activity = createNewGroupActivity;
    }

    @Override
    public final void onClick(View v) {
        Analytics.track("BUTTON-CREATE-NEW-GROUP-CREATE-COMMUNITY-BANNER");
    }
}
