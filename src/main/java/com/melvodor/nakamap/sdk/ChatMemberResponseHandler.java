/*
 * API callback for a member page request. It casts the response to a StampResult and posts the
 * list update to the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

public final class ChatMemberResponseHandler extends ApiClient.ApiCallback {
  final ChatMemberActivity activity;

  public ChatMemberResponseHandler(ChatMemberActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public final void onResponse(Object obj) {
    ApiResponse.StampResult result = (ApiResponse.StampResult) obj;
    // The update changes views and the adapter, so it is posted through runOnUiThread rather than
    // run inline.
    runOnUiThread(new ChatMemberListUpdater(this, result));
  }
}
