/*
 * Runs on the UI thread for GroupInfoResponseHandler and passes the invite URL from the reply,
 * along with the owning activity, to the activity's static copyInviteUrl.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

final class GroupInfoUiUpdater implements Runnable {
    final GroupInfoResponseHandler owner;
    final ApiResponse.NoticeResult response;

    GroupInfoUiUpdater(final GroupInfoResponseHandler owner, final ApiResponse.NoticeResult response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        ChatGroupInfoActivity.copyInviteUrl(owner.activity, response.url);
    }
}
