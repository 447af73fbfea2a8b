/*
 * API callback that, once a user lookup returns, casts the response to a UserResult and opens the
 * profile screen with the stored member and the returned user.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatReferLayout;
import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class ReferMemberProfileHandler extends ApiClient.ApiCallback {
  final ChatReferLayout layout;
  final Account member;

  public ReferMemberProfileHandler(ChatReferLayout layout, Context context, Account member) {
    super(context);
    this.layout = layout;
    this.member = member;
  }

  @Override
  public final void onResponse(Object obj) {
    ApiResponse.UserResult result = (ApiResponse.UserResult) obj;
    ProfileActivity.startProfile(member, result.user);
  }
}
