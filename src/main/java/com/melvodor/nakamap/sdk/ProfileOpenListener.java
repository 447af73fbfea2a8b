/*
 * Item click handler for the member list. It opens the profile of the tapped member, passing the
 * signed-in account and the user id this listener was built with.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;
import com.melvodor.libnakamap.activity.profile.ProfileActivity;

/**
 * プロフィール開く
 */
public final class ProfileOpenListener implements AdapterView.OnItemClickListener {
  final ChatMemberActivity activity;
  final String userId;

  public ProfileOpenListener(ChatMemberActivity activity, String userId) {
    this.activity = activity;
    this.userId = userId;
  }

  @Override
  public final void onItemClick(AdapterView<?> p, View v, int position, long id) {
    Account account = SessionManager.getCurrentAccount();
    // getMember returns null for positions at or past the member count, and that null is passed on
    // as it is.
    ProfileActivity.startProfile(account, ChatMemberActivity.getAdapter(activity).getMember(position),
                                 userId);
  }
}
