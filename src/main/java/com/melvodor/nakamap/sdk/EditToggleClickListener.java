/*
 * A click records the edit analytics event, then calls toggleEditable on the group info activity;
 * the listener keeps no state of its own between clicks.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

/**
 * Show/hide options that allow to edit wallpaper, name, and icon
 */
public final class EditToggleClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;

    public EditToggleClickListener(final ChatGroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Analytics.track("BUTTON-CHAT_GROUP_INFO_EDIT");
        activity.toggleEditable();
    }
}
