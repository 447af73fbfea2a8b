/*
 * Runs when the description dialog's OK button is pressed. It closes the edit dialog, shows a
 * loading dialog, and sends the typed text to the group update API with the account token and
 * group uid. The loading dialog goes both to the callback's constructor and to setProgress, and
 * DescriptionUpdateRunnable dismisses it after a successful reply.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

final class DescriptionSaveClickListener implements View.OnClickListener {
	
	final DescriptionEditClickListener owner;
	final CustomDialog dialog;
	final CustomDialog.EditTextContent content;

	DescriptionSaveClickListener(final DescriptionEditClickListener owner,
			final CustomDialog dialog , final CustomDialog.EditTextContent content) {
		this.owner = owner;
		this.dialog = dialog;
		this.content = content;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
		
		final LoadingDialog progress = new LoadingDialog(owner.activity);
		progress.setMessage(owner.activity
				.getString(ResourceLookup.getIdentifier("string", "nakamap_loading_loading")));
		progress.show();
		
		final String description = content.getText().toString();
		
		final Map params = new HashMap();
		params.put("token", owner.info.token);
		params.put("uid", owner.groupDetail.getUid());
		params.put("description", description);
		
		final ApiClient.ResponseCallback callback = new DescriptionSaveCallback(this, owner.activity, progress, description);
		callback.setProgress(progress);
		ApiClient.updateGroup(params, callback);
	}
}
