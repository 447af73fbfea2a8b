/*
 * Runnable that calls the static ChatGroupInfoMembersLayout.refresh on the layout given at
 * construction, so a member refresh can be queued as a task.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoMembersLayout;

public final class MembersRefreshRunnable implements Runnable {
	
	final ChatGroupInfoMembersLayout layout;
	
	public MembersRefreshRunnable(final ChatGroupInfoMembersLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void run() {
		ChatGroupInfoMembersLayout.refresh(layout);
	}
}
