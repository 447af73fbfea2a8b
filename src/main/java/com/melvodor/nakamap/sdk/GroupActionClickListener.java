/*
 * Click listener that opens the group action menu. It picks the public or private version of the
 * menu from the group's visibility flag.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class GroupActionClickListener implements View.OnClickListener {
    final ChatEditActivity activity;
    final GroupDetailValue group;

    public GroupActionClickListener(ChatEditActivity activity, GroupDetailValue groupDetailValue) {
        this.activity = activity;
        group = groupDetailValue;
    }

    @Override
    public final void onClick(View view) {
        // The group is the one captured in the constructor. Any group that is not public gets the
        // private menu.
        if (this.group.isPublic()) {
            ChatEditActivity.getGroupActions(activity).showForPublicGroup();
        } else {
            ChatEditActivity.getGroupActions(activity).showForPrivateGroup();
        }
    }
}
