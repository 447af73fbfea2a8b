/*
 * Handles a successful rename reply. It loads the cached group detail for this group and user,
 * replaces only its name with the name the server returned, and saves it back under the same user.
 * It then posts ChangeNameUiUpdater to the UI thread to close the progress dialog and show the
 * name.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.value.GroupDetailValue;

final class ChangeNameResponseHandler extends ApiClient.ApiCallback {

    final SubmitNameClickListener owner;
    final LoadingDialog progress;
    final String name;

    ChangeNameResponseHandler(
        final SubmitNameClickListener owner, final Context context, final LoadingDialog progress,
        final String name) {
        super(context);
        this.owner = owner;
        this.progress = progress;
        this.name = name;
    }

    @Override
    public final void onResponse(final Object data) {
        ApiResponse.GroupInfoResult response = (ApiResponse.GroupInfoResult) data;
        // The group uid and user uid are reached through the submit listener back to
        // ChangeNameClickListener, which holds the group detail and account.
        GroupDetailValue group =
            LocalStore.getGroupDetail(
                owner.owner.groupDetail.getUid(),
                owner.owner.info.uid);
        GroupDetailValue.Builder builder = new GroupDetailValue.Builder(group);
        builder.name = response.group.getName();
        LocalStore.saveGroupDetail(
            builder.build(),
            owner.owner.info.uid);

        runOnUiThread(new ChangeNameUiUpdater(this));
    }
}
