/*
 * Long-click handler that copies a chat message's text to the clipboard and shows a short
 * "Copied!" toast.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class CopyTextLongClickListener implements View.OnLongClickListener {
  final ChatListAdapter adapter;

  CopyTextLongClickListener(ChatListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final boolean onLongClick(View v) {
    ChatListAdapter.ChatItem tag = (ChatListAdapter.ChatItem) v.getTag();
    String contentRaw = tag.message.content;

    // Returning true consumes the long click. When the content is empty or null, nothing is copied
    // and false lets the event go on to other handlers.
    if (!TextUtils.isEmpty(contentRaw)) {
      ClipboardManager clipboard = (ClipboardManager)
          adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
      clipboard.setText(contentRaw);
      Toast.makeText(adapter.context, "Copied!", Toast.LENGTH_SHORT).show();
      return true;
    }
    return false;
  }
}
