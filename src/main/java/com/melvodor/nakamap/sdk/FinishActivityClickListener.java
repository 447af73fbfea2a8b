/*
 * Close button for the group info screen: a click finishes the activity without a confirmation or
 * an analytics event.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

/**
 * Close / cancel ChatGroupInfoActivity onClick
 */
public final class FinishActivityClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;

    public FinishActivityClickListener(final ChatGroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.finish();
    }
}
