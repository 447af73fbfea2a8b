/*
 * Handles the reply to a quit-group request. An error goes first to ErrorHandler with the
 * activity, code, user uid and error target, then to the base handler. A successful reply removes
 * the group from the user's cached group list and saves the list. It then deletes the group's own
 * cache entry and opens "/". The base onResponse runs whether or not the reply succeeded.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.List;

/**
 * Remove group from local group list and navigate user back to home when it succeeds
 */
final class LeaveGroupResponseHandler extends ApiClient.ApiCallback {

    final LeaveGroupConfirmClickListener listener;

    LeaveGroupResponseHandler(final LeaveGroupConfirmClickListener listener, final Context context) {
        super(context);
        this.listener = listener;
    }

    @Override
    public final void onError(final int code, final String message) {
        ErrorHandler.handle(
            this.listener.activity, code, this.listener.activity.account.uid,
            this.listener.activity.errorTarget);
        super.onError(code, message);
    }

    @Override
    public final void onResponse(final Object data) {
        ApiResponse.LockResult result = (ApiResponse.LockResult) data;
        if (result.success) {
            String uid = this.listener.activity.account.uid;

            // The list is chosen by visibility: a public group is looked up in the "public" list
            // and any other group in the "private" list.
            GroupListValue groups = LocalStore.getGroupList(
                (this.listener.group.isPublic ? "public" : "private"), uid);
            List<GroupDetailValue> groupDetails = groups.groups;
            GroupDetailValue remove = null;
            // Only the first entry with the same uid is removed. For example, leaving "g2" from
            // [g1, g2, g3] saves [g1, g3], and a uid not in the list leaves the list unchanged
            // when saved.
            for (GroupDetailValue group : groupDetails) {
                if (this.listener.group.uid.equals(group.getUid())) {
                    remove = group;
                    break;
                }
            }
            if (remove != null) {
                groupDetails.remove(remove);
            }

            GroupListValue.Builder builder = new GroupListValue.Builder(groups);
            builder.groups = groupDetails;
            LocalStore.saveGroupList(
                new GroupListValue(builder.type, builder.userUid, builder.groups), uid);
            LocalStore.deleteGroup(this.listener.group.uid, uid);

            Navigator.openPath("/");
        }
        super.onResponse(result);
    }
}
