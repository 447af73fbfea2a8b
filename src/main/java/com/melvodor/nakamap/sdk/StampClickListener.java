/*
 * Click listener for the stamp button. It logs the tap and opens the stamp screen for the group
 * given in the constructor.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;
import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class StampClickListener implements View.OnClickListener {
    final ChatEditActivity activity;
    final GroupDetailValue group;

    public StampClickListener(ChatEditActivity activity, GroupDetailValue groupDetailValue) {
        this.activity = activity;
        group = groupDetailValue;
    }

    @Override
    public final void onClick(View view) {
        Analytics.track("BUTTON-CHAT_EDIT_STAMP");
        // startStamp is static and takes only the group, so the chat edit activity is not passed
        // to it.
        StampActivity.startStamp(group);
    }
}
