/*
 * Receives stream events for an open chat screen and updates its adapter. A new chat is appended
 * and stamps the last-chat time, a deleted chat is removed, and afterwards the list is re-anchored
 * to the row that was first on screen. The list view, adapter and group uid are all reached
 * through static accessors of ChatActivity.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

/**
 * Applies streamed chat events to the chat list while keeping the visible scroll position.
 */
public final class ChatActivityMessageListener implements MessageListener {
	final ChatActivity activity;
	
	public ChatActivityMessageListener(ChatActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onMessage(final ChatEvent message) {
        // Make ScrollView Steady
    	boolean isIncrement = false;
    	final String kind = message.type;
    	// Captured before the adapter changes, so the same row can be restored afterwards.
    	final int firstItem = ChatActivity.getChatListView(activity).getFirstVisiblePosition();
        if ("chat".equals(kind)) {
            // The key is the user uid, ':' and the group uid; the value is the receipt time in
            // epoch milliseconds.
            LocalStore.putValue("LAST_CHAT_AT", SessionManager.getCurrentUser().uid + ":" + ChatActivity.getGroupUid(activity), System.currentTimeMillis());
            ChatActivity.getChatAdapter(activity).addChat(message.chat);
            isIncrement = true;
        } else if ("chat_deleted".equals(kind)) {
            // deletedChat is only the removed chat's id, and it is null when the event lacks that
            // key.
            ChatActivity.getChatAdapter(activity).removeChat(message.deletedChat);
            isIncrement = true;
        }

        // Other message types leave the list alone. The restore is skipped once the list is empty.
        if (isIncrement && ChatActivity.getChatAdapter(activity).getChatCount() > 0) {
        	// For example, with position 5 first on screen and one header view, the selection goes
        	// to position 6 with offset 0, flush with the top edge.
        	ChatActivity.getChatListView(activity).setSelectionFromTop(firstItem + ChatActivity.getChatListView(activity).getHeaderViewsCount(), 0);
        }
    }
}
