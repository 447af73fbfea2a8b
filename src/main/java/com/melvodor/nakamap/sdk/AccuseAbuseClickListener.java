/*
 * Lets the user report a group for abuse. A click records analytics and opens a dialog with a text
 * field for the reason. Its OK button hands off to SubmitAccuseClickListener, and its Cancel
 * button only closes the dialog. The response handler is built once in the constructor, so every
 * report sent from this listener shares it, and it reaches back into this listener for the
 * activity it uses to show toasts.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class AccuseAbuseClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final GroupDetailValue groupDetail;
    final ApiClient.ApiCallback callback;

    public AccuseAbuseClickListener(
            final ChatGroupInfoActivity activity, final GroupDetailValue groupDetail) {
                    this.activity = activity;
                    this.groupDetail = groupDetail;
                    this.callback = new AccuseAbuseResponseHandler(this, this.activity);
    }

    @Override
    public final void onClick(final View view) {
        Analytics.track("BUTTON-CHAT_GROUP_INFO_ACCUSE_ABUSE");
                CustomDialog.EditTextContent content =
                    new CustomDialog.EditTextContent(
                        this.activity, this.activity.getString(
                            ResourceLookup.getIdentifier("string", "nakamap_please_enter_your_reason_of_accusing")),

                        null, false);
                final CustomDialog dialog = new CustomDialog(
                this.activity, content);
                dialog.setTitle(
                    this.activity.getString(ResourceLookup.getIdentifier("string",

                "nakamap_please_enter_your_reason_of_accusing")));

                dialog.setNegativeButton(
                    this.activity.getString(android.R.string.cancel),
                    new DismissDialogClickListener(this, dialog));

                // The content object is passed to the OK listener, so the reason is read when OK
                // is tapped, not when the dialog is built.
                dialog.setPositiveButton(
                    this.activity.getString(android.R.string.ok),
                    new SubmitAccuseClickListener(this, dialog, content));

                dialog.show();
    }
}
