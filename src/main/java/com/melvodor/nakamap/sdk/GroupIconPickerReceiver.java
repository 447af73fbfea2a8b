/*
 * Receives the menu choice from the picture action dialog and starts the matching picker. Only
 * broadcasts with the dialog's pick-picture action are handled, and the chosen menu item id
 * arrives in the EXTRA_TYPE extra. Taking a photo creates an output file, stores its path in
 * LocalStore next to the values ChangeIconClickListener saved, and starts the camera. Selecting a
 * photo opens a content picker limited to images. Both results come back to the group info
 * activity under separate request codes.
 */
package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

import java.io.File;

/**
 * Listen on select picture menu that allows to select an image
 *      - Take picture
 *      - Select photo
 */
public final class GroupIconPickerReceiver extends BroadcastReceiver {

    final ChatGroupInfoActivity activity;

    public GroupIconPickerReceiver(final ChatGroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // check action type
        if (ActionDialogFragment.pickPictureAction.equals(action)) {
            // get selected menu item
            int type = extras.getInt("EXTRA_TYPE", -1);

            if (type == ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_take_photo")) {
                // take a photo
                File out = PhotoFiles.createOutputFile(context);
                // The path is stored before the camera starts, and EXTRA_OUTPUT below tells the
                // camera to write its image to this same file.
                LocalStore.putValue(

                    "CHAT_GROUP_INFO", "TAKE_PICTURE_OUTPUT_PATH", out.getAbsolutePath());

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_VIDEO_QUALITY, 1);

                // Request code 20001 marks a camera result and 20002 below marks a gallery result
                // when the activity receives onActivityResult.
                activity.startActivityForResult(
                    takePictureIntent, 20001);
            } else if (type == ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_select_photo")) {
                Intent pickPictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickPictureIntent.setType("image/*");
                activity.startActivityForResult(
                    pickPictureIntent, 20002);
            } else if (type != ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_photo_bag")) {
                ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_detach_photo");
            }
        }
    }
}
