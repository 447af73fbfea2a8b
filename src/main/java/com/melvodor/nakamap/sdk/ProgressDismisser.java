package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

public final class ProgressDismisser
        implements Runnable {

    final ChatActivity.JoinCallback holder;

    public ProgressDismisser(final ChatActivity.JoinCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Dismisses by tag; the tag has to match the one the dialog was shown under.
        ChatActivity.getDialogManager(holder.activity).dismiss("progressDialog");
    }
}
