/*
 * Starts a group icon change. A click records analytics and stores the picture type, session
 * token, group uid and user uid in the CHAT_GROUP_INFO section of LocalStore, then shows the
 * picture action dialog. GroupIconPickerReceiver shares that section: when the user chooses to
 * take a photo, it writes the camera output path there.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

/**
 * Show action dialog fragment that allow to select an image
 */
public final class ChangeIconClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final Account info;
    final GroupDetailValue groupDetail;

    public ChangeIconClickListener(
            final ChatGroupInfoActivity activity, final Account info,
            final GroupDetailValue groupDetail) {
                    this.activity = activity;
                    this.info = info;
                    this.groupDetail = groupDetail;
    }

    @Override
    public final void onClick(final View view) {
        Analytics.track("BUTTON-CHAT_GROUP_INFO_CHANGE_ICON");

        // The four values are written before the dialog is shown, so they are already stored when
        // any menu choice is handled.
        LocalStore.putValue(
                "CHAT_GROUP_INFO", "PICTURE_TYPE", Integer.valueOf(0));
                LocalStore.putValue(
                    "CHAT_GROUP_INFO", "TOKEN",
                info.token);
                LocalStore.putValue(
                    "CHAT_GROUP_INFO", "GROUP_UID",
                groupDetail.getUid());
                LocalStore.putValue(
                    "CHAT_GROUP_INFO", "USER_UID",
                info.uid);

        ActionDialogFragment.newInstance(
            ResourceLookup.getIdentifier("string", "nakamap_update_icon"), false, false)
            .show(
                activity.getSupportFragmentManager(), ActionDialogFragment.class.getCanonicalName());
    }
}
