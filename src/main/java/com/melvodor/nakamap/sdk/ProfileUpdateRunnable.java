package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.ListRow;

/**
 * プロフィール画面でユーザー情報を更新する
 */
final class ProfileUpdateRunnable implements Runnable {
	final ProfileLoadCallback parent;
	final ApiResponses.UserResponse response;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            {@link com.melvodor.nakamap.sdk.ProfileLoadCallback}
	 * @param response
	 *            {@link ApiResponses.UserResponse}
	 */
	ProfileUpdateRunnable(ProfileLoadCallback parent, ApiResponses.UserResponse response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public final void run() {
		ListRow row = (ListRow) this.parent.activity.findViewById(ResourceUtils.getResourceId("id",
				"nakamap_profile_profile_activity_add_friend"));

		// If the user is already in the contacts, the row is left as it is. Otherwise a contactId
		// of -1 shows the add-friend row and any other value hides it.
		// As in RefreshAddFriendRunnable, only where adding friends is allowed (not one's own profile).
		if (!AccountStore.getContacts().contains(this.response.user)
				&& this.parent.activity.options.canAddFriend) {
			row.setVisibility(this.response.user.contactId == -1L ? View.VISIBLE
					: View.GONE);
		}

		ProfileActivity.ProfileFragment fragment = ((ProfileActivity.ProfileFragment) this.parent.activity
				.getSupportFragmentManager().findFragmentById(
						ResourceUtils.getResourceId("id", "nakamap_fragment")));
		// A missing fragment only skips the bind. The row update above still applies.
		if (fragment != null) {
			fragment.bindUser(this.response.user);
		}
	}
}
