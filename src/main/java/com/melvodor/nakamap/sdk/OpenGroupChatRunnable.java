/*
 * Runs once a group response arrives. It dismisses the loading dialog, then opens the group chat
 * by passing Navigator a bundle with path "/chat" and the group's uid and stream host.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

public final class OpenGroupChatRunnable implements Runnable {

    final ProfileActivity.GroupChatCallback holder;
    final ApiResponses.StampResult response;

    public OpenGroupChatRunnable(ProfileActivity.GroupChatCallback holder, ApiResponses.StampResult response) {
        this.holder = holder;
        this.response = response;
    }

    @Override
    public final void run() {
        this.holder.loadingDialog.dismiss();
        Bundle extras = new Bundle();
        extras.putString("path", "/chat");
        // Both values come from response.group, which must be non-null here or this line throws.
        extras.putString("gid", this.response.group.uid);
        extras.putString("streamHost", this.response.group.streamHost);
        Navigator.navigate(extras);
    }
}
