/*
 * A Runnable that passes the size of a parsed item list to ChatActivity.setStampCount for the
 * callback's activity.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

/**
 * Keeps the number of stamp sets the stamp list brought on the chat screen, which hands it to the
 * edit screen (EXTRA_STAMP_COUNT).
 */
final class ProfileUpdateTask implements Runnable {
    final ChatResponseCallback callback;
    final ResponseParsers.ItemsResult result;

    ProfileUpdateTask(final ChatResponseCallback callback, final ResponseParsers.ItemsResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        // Only the count is used, not the items; an empty list sets 0.
        ChatActivity.setStampCount(callback.activity, result.items.size());
    }
}
