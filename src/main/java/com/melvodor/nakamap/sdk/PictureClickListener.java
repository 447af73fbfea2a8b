/*
 * Click listener for the picture button. It logs the tap and opens an action dialog for attaching
 * an image.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;

public final class PictureClickListener implements View.OnClickListener {
    final ChatEditActivity activity;

    public PictureClickListener(ChatEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Analytics.track("BUTTON-CHAT_EDIT_PICTURE");
        // The third argument tells the dialog whether an image is already attached to the editor.
        ActionDialogFragment.newInstance(
                ResourceLookup.getIdentifier("string", "nakamap_take"), true, ChatEditActivity.getAttachedImage(activity) != null)
                .show(activity.getSupportFragmentManager(), ActionDialogFragment.class.getCanonicalName());
    }
}
