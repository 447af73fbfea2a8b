/*
 * Opens the stamp screen when the chat's stamp button is tapped, after logging the tap.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampButtonListener implements View.OnClickListener {

    final ChatActivity chatActivity;

    public StampButtonListener(final ChatActivity chat) {
        this.chatActivity = chat;
    }

    public final void onClick(final View v) {
    	Analytics.track("BUTTON-CHAT_STAMP");
        // StartStamp receives the value stored under this chat's store key for the current session
        // user.
        StampActivity
        		.startStamp(
        				LocalStore.getValue(
        						ChatActivity.getStoreKey(chatActivity), 
        						SessionManager.getInstance().user));
    }
}
