/*
 * Opens the members page for the group on click. It hands Navigator a bundle with the route
 * "/chat/info/members" under "path" and the group uid under "gid"; no analytics event is recorded
 * here.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

/**
 * Open the group members page onClick
 */
public final class GroupMembersClickListener implements View.OnClickListener {

    final ChatGroupInfoActivity activity;
    final GroupDetailValue groupDetail;

    public GroupMembersClickListener(
            final ChatGroupInfoActivity activity, final GroupDetailValue groupDetail) {
        this.activity = activity;
        this.groupDetail = groupDetail;
    }

    @Override
    public final void onClick(final View view) {
        Bundle params = new Bundle();
        params.putString("path", "/chat/info/members");
        params.putString("gid", groupDetail.getUid());
        Navigator.openWithParams(params);
    }
}
