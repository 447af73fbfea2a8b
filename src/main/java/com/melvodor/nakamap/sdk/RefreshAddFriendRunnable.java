/*
 * Applies a fetched user detail to the profile screen. It closes the loading dialog, updates the
 * add-friend row, and passes the detail to the profile fragment.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class RefreshAddFriendRunnable implements Runnable {
    final ProfileActivity.ProfileCallback holder;
    final ApiResponses.SessionResult response;

    public RefreshAddFriendRunnable(ProfileActivity.ProfileCallback holder, ApiResponses.SessionResult response) {
        this.holder = holder;
        this.response = response;
    }

    @Override
    public final void run() {
        this.holder.loadingDialog.dismiss();
        // The row id is looked up by name at run time through ResourceLookup.
        ListRow addFriend = (ListRow) this.holder.activity.findViewById(ResourceLookup.getIdentifier("id", "nakamap_profile_profile_activity_add_friend"));
        // The row's visibility changes only for users not already in the session contacts, and
        // only when the options allow adding friends. Otherwise the row keeps its current state.
        if (!SessionManager.getContacts().contains(this.response.userDetail.user)) {
            if (this.holder.options.canAddFriend) {
                // The row shows only when contactId is -1.
                addFriend.setVisibility(this.response.userDetail.user.contactId == -1 ? View.VISIBLE : View.GONE);
            }
        }
        ProfileActivity.ProfileFragment fragment = (ProfileActivity.ProfileFragment) this.holder.activity.getSupportFragmentManager().findFragmentById(ResourceLookup.getIdentifier("id", "nakamap_fragment"));
        // When no fragment sits in nakamap_fragment, the detail is not passed on.
        if (fragment != null) {
            fragment.setUserDetail(this.response.userDetail);
        }
    }
}
