/*
 * Runnable that runs the same static ChatGroupInfoMembersLayout.refresh call as
 * MembersRefreshRunnable on the layout it holds.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoMembersLayout;

public final class MembersReloadRunnable implements Runnable {
	
	final ChatGroupInfoMembersLayout layout;
	
	public MembersReloadRunnable(final ChatGroupInfoMembersLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void run() {
		ChatGroupInfoMembersLayout.refresh(layout);
	}
}
