package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

/**
 * グループ詳細の表示を更新する処理
 */
final class GroupDetailUpdateRunnable implements Runnable {
	
	final GroupDetailCallback owner;
	final ResponseParsers.StampResult response;

	GroupDetailUpdateRunnable(final GroupDetailCallback owner, final ResponseParsers.StampResult response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public final void run() {
		// This is the group owner, not the current user. The owner fills the icon and the header
		// row.
		final Account info = response.group.owner;
		owner.imageLoader.loadImage(info.iconUrl);
		// Row part 0 takes the name and part 1 the description.
		owner.line.setText(0, info.name);
		owner.line.setText(1, info.description);
		owner.membersLayout.setMembers(response.group.members, response.group.memberCount);
		// Members are set before the rest of the detail is applied.
		ChatGroupInfoActivity.applyGroupDetail(owner.activity, response.group);
	}
}
