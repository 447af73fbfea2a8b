package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

/**
 * Copies the group's invite URL once the response arrives
 */
public final class GroupInfoResponseHandler extends ApiClient.ApiCallback {

    final ChatGroupInfoActivity activity;

    public GroupInfoResponseHandler(final ChatGroupInfoActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onResponse(final Object data) {
        // The cast is unchecked, so any other result type throws. The copy is posted
        // to the UI thread because it touches views.
        final ApiResponse.NoticeResult responseGetGroupInfo = (ApiResponse.NoticeResult) data;

        runOnUiThread(new GroupInfoUiUpdater(this, responseGetGroupInfo));
    }
}
