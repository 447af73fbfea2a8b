/*
 * Asks the server for the group's invite URL on click. It records analytics and sends the account
 * token and the group uid, the uid under the key "group". The reply goes to the callback supplied
 * by the caller; GroupInfoResponseHandler fits that role and copies the returned URL on the UI
 * thread.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Request the group's invite URL onClick
 */
public final class CopyInviteUrlClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final GroupDetailValue groupDetail;
    final ApiClient.ApiCallback callback;

    public CopyInviteUrlClickListener(
            final ChatGroupInfoActivity activity, final GroupDetailValue groupDetail,
            final ApiClient.ApiCallback callback) {
        this.activity = activity;
        this.groupDetail = groupDetail;
        this.callback = callback;
    }

    @Override
    public final void onClick(final View view) {
        Analytics.track("BUTTON-CHAT_GROUP_INFO_COPY_INVITE_URL");

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", activity.account.token);
        params.put("group", groupDetail.getUid());
        ApiClient.requestInviteUrl(params, callback);
    }
}
