/*
 * Handles the add-friend button on the group info screen; onClick records the add-friend analytics
 * event and takes no other action.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class AddFriendClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final GroupDetailValue groupDetail;

    public AddFriendClickListener(
            final ChatGroupInfoActivity activity, final GroupDetailValue groupDetail) {
                    this.activity = activity;
                    this.groupDetail = groupDetail;
    }

    @Override
    public final void onClick(final View view) {
        Analytics.track("BUTTON-CHAT_GROUP_INFO_ADD_FRIEND");
    }
}
