/*
 * When remove is set, a click records the remove-group event and asks the activity to confirm
 * removal. Otherwise it records a leave event and asks the activity to confirm leaving. No request
 * is sent here; the row and group are passed on so the confirm step can use them.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.ListRow;

/**
 * Remove group, or leave group or community onClick
 */
public final class LeaveGroupClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final boolean remove;
    final ListRow row;
    final GroupInfoValue group;

    public LeaveGroupClickListener(
            final ChatGroupInfoActivity activity, final boolean remove, final ListRow row,
            final GroupInfoValue group) {
                    this.activity = activity;
                    this.remove = remove;
                    this.row = row;
                    this.group = group;
    }

    @Override
    public final void onClick(final View view) {
        if (remove) {
            Analytics.track("BUTTON-CHAT_GROUP_INFO_REMOVE_GROUP");
            activity.confirmRemoveGroup(row, group);
        } else {
                    // A public group records the leave-community event and a private one the
                    // leave-group event; both then go to the same leave confirmation.
                    if (group.isPublic) {
                Analytics.track("BUTTON-CHAT_GROUP_INFO_PART_FROM_COMMUNITY");
                    } else if (remove) {

                Analytics.track("BUTTON-CHAT_GROUP_INFO_DELETE_GROUP");
                    } else {
                Analytics.track("BUTTON-CHAT_GROUP_INFO_PART_FROM_GROUP");
                    }
            activity.confirmLeaveGroup(row, group);
        }
    }
}
