/*
 * Handles a choice from the wallpaper menu held by WallpaperClickListener, matching the chosen
 * string against localized resource strings. "Restore defaults" shows a loading dialog and asks
 * the API to delete the group's wallpaper, using a WallpaperResetCallback that carries the group
 * uid and account. "Select picture" hands off to the activity's wallpaper picker, and any other
 * item only closes the menu.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GroupMenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final WallpaperClickListener holder;
	final List items;

	GroupMenuItemClickListener(final WallpaperClickListener holder, final List items) {
		this.holder = holder;
		this.items = items;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The menu is dismissed before the item is examined, so every choice closes it.
		holder.dialog.dismiss();
		String item = (String) items.get(position);
		if (item.equals(holder.activity.getString(ResourceLookup.getIdentifier("string", "nakamap_restore_defaults")))) {
			final LoadingDialog loading = new LoadingDialog(holder.activity);
			loading.setMessage(holder.activity.getString(ResourceLookup.getIdentifier("string", "nakamap_loading_loading")));
			loading.show();
			final ChatGroupInfoActivity.WallpaperResetCallback callback = new ChatGroupInfoActivity.WallpaperResetCallback(holder.activity);
		      callback.setProgress(loading);
		      callback.groupUid = holder.group.uid;
		      callback.account = holder.info;
		      final Map params = new HashMap();
		        params.put("token", holder.info.token);
		        params.put("uid", holder.group.uid);
		        ApiClient.deleteGroupWallpaper(params, callback);
		} else if (item.equals(holder.activity.getString(ResourceLookup.getIdentifier("string", "nakamap_select_picture")))) {

			ChatGroupInfoActivity.pickWallpaper(holder.activity, holder.groupDetail, holder.info);
		}
	}
}
