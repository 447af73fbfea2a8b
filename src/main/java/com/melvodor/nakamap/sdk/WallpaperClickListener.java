/*
 * Handles a tap on the wallpaper row. When the group has no wallpaper yet, it goes straight to the
 * wallpaper picker. Otherwise it shows a list dialog of choices from the nakamap_change_wallpaper
 * string array, and GroupMenuItemClickListener handles the selection. The dialog is kept in a
 * field, where that listener can reach it through the instance it is given.
 */
package com.melvodor.nakamap.sdk;

import android.text.TextUtils;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.Arrays;
import java.util.List;

/**
 * Change the group wallpaper onClick; offers choices when a wallpaper is already set.
 */
public final class WallpaperClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final GroupInfoValue group;
    final GroupDetailValue groupDetail;
    final Account info;
    CustomDialog dialog;

    public WallpaperClickListener(
            final ChatGroupInfoActivity activity, final GroupInfoValue group,
            final GroupDetailValue groupDetail, final Account info) {
                    this.activity = activity;
                    this.group = group;
                    this.groupDetail = groupDetail;
                    this.info = info;
    }

    @Override
    public final void onClick(final View view) {
        // TextUtils.isEmpty treats null and "" alike, so both open the picker directly; a null
        // group skips this branch and shows the choice dialog instead.
        if (group != null && TextUtils.isEmpty(group.wallpaper)) {
                    ChatGroupInfoActivity.pickWallpaper(
                        activity, groupDetail, info);
                } else {

                    // create choice dialog
                    final List<String> choices =
                        Arrays.asList(
                            activity.getResources().getStringArray(
                                ResourceLookup.getIdentifier("array", "nakamap_change_wallpaper")));

                    this.dialog = CustomDialog.createListDialog(
                        activity, choices, new GroupMenuItemClickListener(this, choices));
                    dialog.show();
                }
    }
}
