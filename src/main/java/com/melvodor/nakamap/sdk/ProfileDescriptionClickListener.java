/*
 * Opens the profile-description editor: a click shows a CustomDialog prefilled with the current
 * text. Its OK button hands off to SaveDescriptionClickListener and its cancel button to
 * CancelDescriptionClickListener. SaveDescriptionClickListener reads back the fragment, text view
 * and args kept here to build the update request.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

public final class ProfileDescriptionClickListener implements View.OnClickListener {

    final ProfileActivity.ProfileFragment fragment;
    final TextView descriptionView;
    final Bundle args;

    public ProfileDescriptionClickListener(
            ProfileActivity.ProfileFragment fragment,
            TextView tvDescription,
            Bundle args) {
        this.fragment = fragment;
        this.descriptionView = tvDescription;
        this.args = args;
    }

    @Override
    public final void onClick(View v) {
        // The description is only editable when the view carries a tag
        if (this.descriptionView.getTag() != null) {
            Analytics.track("BUTTON-CHANGE_USER_DESCRIPTION");
            // The editor starts with the text view's current text, so pressing OK with no edits
            // sends the same description again.
            CustomDialog.EditTextContent content = new CustomDialog.EditTextContent(this.fragment
                    .getActivity(), null, this.descriptionView.getText(), false);
            final CustomDialog dialog = new CustomDialog(this.fragment
                    .getActivity(), content);
            dialog.setTitleText(this.fragment.getActivity().getString(
					ResourceLookup.getIdentifier("string", "nakamap_profile")));
            // Both buttons get this listener and the dialog, so the save path can reach fragment,
            // args and descriptionView.
            dialog.setNegativeButton(this.fragment.getString(android.R.string.cancel),
                    new CancelDescriptionClickListener(this, dialog));
            dialog.setPositiveButton(this.fragment.getString(android.R.string.ok),
                    new SaveDescriptionClickListener(this, dialog, content));
            dialog.show();
        }
    }
}
