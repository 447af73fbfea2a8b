/*
 * Runnable that pushes an updated group into an open chat screen: it sets the wallpaper, hands the
 * group to the group view and sets the shown group name. It changes views, so it must run on the
 * UI thread.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

/**
 * Apply the updated group to the current chat screen
 */
public final class ChatActivityGroupUpdater implements Runnable {

    final ChatActivity activity;
    final GroupInfoValue group;

    public ChatActivityGroupUpdater(final ChatActivity activity, final GroupInfoValue group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final void run() {
        ChatActivity.setWallpaper(activity, group.wallpaper);
        ChatActivity.getGroupView(activity).setGroup(group);
        activity.setGroupName(group.name);
    }
}
