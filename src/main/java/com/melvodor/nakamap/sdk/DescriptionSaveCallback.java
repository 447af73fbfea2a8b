/*
 * Handles the server's reply to a group description update. It reads the cached group detail
 * through its owner chain, copies it with the server's description, stores it, and posts
 * DescriptionUpdateRunnable to the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.value.GroupDetailValue;

final class DescriptionSaveCallback extends
		ApiClient.ResponseCallback {
	
	final DescriptionSaveClickListener owner;
	final LoadingDialog progress;
	final String description;

	DescriptionSaveCallback(
			final DescriptionSaveClickListener owner,
			final Context context, final LoadingDialog progress, final String description) {
		super(context);
		this.owner = owner;
		this.progress = progress;
		this.description = description;
	}

	@Override
	public final void onResponse(final Object res) {
		final ResponseParsers.GroupInfoResult result = (ResponseParsers.GroupInfoResult) res;
		final GroupDetailValue group = LocalStore.getGroupDetail(
				owner.owner.groupDetail.getUid(), owner.owner.info.uid);
		final GroupDetailValue.Builder gBuilder = new GroupDetailValue.Builder(
				group);
		// The stored value comes from the server's response, while the view later shows the text
		// the user typed.
		gBuilder.description = result.group.getDescription();
		final GroupDetailValue detail = gBuilder
				.build();
		LocalStore.putGroupDetail(detail,
				owner.owner.info.uid);
		
		// LocalStore is written before this is posted, so the cache already holds the new
		// description when the view changes.
		runOnUiThread(new DescriptionUpdateRunnable(this));
	}
}
