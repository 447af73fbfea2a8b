/*
 * Switches a message's time label between the localized and the plain date format when it is
 * tapped.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

final class MessageToggleListener implements OnClickListener {
    final ChatListAdapter adapter;

    MessageToggleListener(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        TextView textView = (TextView) view;
        ChatListAdapter.ChatItem item = (ChatListAdapter.ChatItem) view.getTag();
        item.expanded = !item.expanded;
        // Redraws only this TextView, so the list is not notified.
        adapter.bindMessageText(textView, item);
    }
}
