/*
 * Click listener that closes the chat screen by finishing the ChatActivity it was created with.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

/**
 * チャット画面を閉じるリスナ
 */
public final class ChatCloseClickListener implements View.OnClickListener {

	final ChatActivity activity;

	public ChatCloseClickListener(final ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// finish() ends the whole activity, not only a dialog or view.
		activity.finish();
	}

}
