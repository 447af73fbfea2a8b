/*
 * Turns a group lookup response into navigation to the chat screen, passing the converted group
 * detail, the group id and the stream host in a Bundle.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.libnakamap.activity.chat.ChatReferLayout;

public final class ChatReferResponseHandler extends ApiClient.ApiCallback {
  final ChatReferLayout layout;
  final String groupId;

  public ChatReferResponseHandler(ChatReferLayout layout, Context context, String gid) {
    super(context);
    this.layout = layout;
    this.groupId = gid;
  }

  @Override
  public final void onResponse(Object obj) {
    ApiResponse.StampResult result = (ApiResponse.StampResult) obj;
    Bundle data = new Bundle();
    data.putString("path", "/chat");
    data.putParcelable("GroupDetailValue", GroupDetailConverter.convert(result.stamps));
    data.putString("gid", groupId);
    data.putString("streamHost", result.stamps.streamHost);

    // The root path is set before navigate is called, so this navigation runs with "/" as its
    // root.
    String rootPath = "/";
    Navigator.setRootPath(rootPath);
    Navigator.navigate(data);
  }
}
