/*
 * Called by the members layout when its member count changes. It requests members from the server
 * with the session token, the group uid, a fixed "count" of "1" and the new total as
 * "members_count". The reply goes to the callback supplied by the caller; for example, a count of
 * 12 sends members_count "12".
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.activity.chat.ChatGroupInfoMembersLayout;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Update members count on update members layout
 */
public final class GroupMembersCountUpdater implements ChatGroupInfoMembersLayout.MembersCountListener {

    final ChatGroupInfoActivity activity;
    final GroupDetailValue groupDetail;
    final ApiClient.ApiCallback callback;

    public GroupMembersCountUpdater(
            final ChatGroupInfoActivity activity, final GroupDetailValue groupDetail,
            final ApiClient.ApiCallback callback) {
        this.activity = activity;
        this.groupDetail = groupDetail;
        this.callback = callback;
    }

    @Override
    public final void onMembersCountChanged(final int count) {
        Map<String, String> params = new HashMap<>();
        params.put("token", activity.account.token);
        params.put("uid", groupDetail.getUid());
        params.put("count", "1");
        params.put("members_count", String.valueOf(count));

        ApiClient.fetchMembers(params, callback);
    }
}
