/*
 * OK button of the abuse report dialog. A click dismisses the dialog, reads the typed reason, and
 * sends the report with the session token, the group uid under "group" and the reason. The reply
 * goes to the owner's shared AccuseAbuseResponseHandler.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

final class SubmitAccuseClickListener implements View.OnClickListener {
    final AccuseAbuseClickListener owner;
    final CustomDialog dialog;
    final CustomDialog.EditTextContent content;

    SubmitAccuseClickListener(
            final AccuseAbuseClickListener owner, final CustomDialog dialog,
            final CustomDialog.EditTextContent content) {
                    this.owner = owner;
                    this.dialog = dialog;
                    this.content = content;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
                // An empty reason is sent as an empty string; nothing here checks the text.
                String reason = content.getText().toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", owner.activity.account.token);
                params.put("group", owner.groupDetail.getUid());
                params.put("reason", reason);
                ApiClient.accuseAbuse(params, owner.callback);
    }
}
