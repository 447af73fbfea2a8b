/*
 * Handles a successful create-group response. It stamps the new group with the current time,
 * appends it to the account's cached private group list and saves it as its own detail entry. A
 * UI-thread runnable then opens the group's chat screen.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class GroupCreatedCallback extends ApiClient.ResponseCallback {
    final CreateNewGroupActivity activity;

    public GroupCreatedCallback(CreateNewGroupActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        GroupDetailValue group = ((ResponseParsers.GroupMemberResult) obj).group;
        GroupDetailValue.Builder builder = new GroupDetailValue.Builder(group);
        builder.updatedAt = System.currentTimeMillis();
        GroupDetailValue value = builder.build();
        // The cached list is read, changed and written back in full under the creating account's
        // uid.
        GroupListValue groupList = LocalStore.getGroupList("private", CreateNewGroupActivity.getAccount(this.activity).uid);
        groupList.groups.add(value);
        LocalStore.saveGroupList(groupList, CreateNewGroupActivity.getAccount(this.activity).uid);
        LocalStore.saveGroupDetail(value, CreateNewGroupActivity.getAccount(this.activity).uid);
        Bundle bundle = new Bundle();
        bundle.putString("path", "/chat");
        // This uses the same path and keys, gid and streamHost, that GroupItemClickListener uses
        // to open a chat.
        bundle.putString("gid", value.getUid());
        bundle.putString("streamHost", value.getStreamHost());
        // Navigation, dialog dismissal and finishing all happen together on the UI thread in
        // OpenChatRunnable.
        runOnUiThread(new OpenChatRunnable(this, bundle));
    }
}
