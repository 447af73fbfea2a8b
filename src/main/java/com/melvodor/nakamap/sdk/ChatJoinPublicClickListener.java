/*
 * Join button handler on the chat screen. It logs the click, sends a joinGroup request with the
 * current user's token and the chat's group uid, and then shows a loading dialog through the
 * activity's progress holder. The view given to the constructor, not the clicked view, is handed
 * to ChatActivity.JoinPublicCallback.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * グループに参加リスナー
 */
public final class ChatJoinPublicClickListener implements View.OnClickListener {
	final ChatActivity activity;
	final View view;

	/**
	 * コンストラクタ
	 *
	 * @param activity
	 *            {@link com.melvodor.libnakamap.activity.chat.ChatActivity}
	 */
	public ChatJoinPublicClickListener(ChatActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onClick(View view) {
		// ログを出力
		EventLogger.log("BUTTON-CHAT_JOIN_PUBLIC");

		// グループに参加
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AccountStore.getCurrentUser().token);
		params.put("uid", ChatActivity.getUid(activity));
		ChatActivity.JoinPublicCallback callback = new ChatActivity.JoinPublicCallback(activity);
		callback.view = this.view;
		// The request is issued before the loading dialog is built. The dialog is then registered
		// under the key "progressDialog" with the progress holder rather than shown directly.
		ApiClient.joinGroup(params, callback);

		// インジケータを表示
		LoadingDialog loading = new LoadingDialog(this.activity);
		loading.setMessage(this.activity.getString(ResourceUtils.getResourceId("string",
				"nakamap_loading_loading")));
		ChatActivity.getProgressHolder(this.activity).showDialog("progressDialog",
				loading);
	}
}
