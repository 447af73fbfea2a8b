package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class PhotoMenuReceiver extends BroadcastReceiver {

    final ChatEditActivity activity;

    public PhotoMenuReceiver(ChatEditActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Acts on the picture menu choice passed in EXTRA_TYPE; intents with other actions are
     * ignored.
     */
    @Override
    public final void onReceive(Context context, final Intent intent) {
        String s;
        Bundle bundle;
        boolean found;
        s = intent.getAction();
        bundle = intent.getExtras();
        if (!IntentActions.ACTION_MENU_SELECTED.equals(s)) {
            return;
        }
        found = false;
        // A missing EXTRA_TYPE gives -1.
        final int menuId = bundle.getInt("EXTRA_TYPE", -1);
        if (menuId == ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_take_photo")) {
            // The full-size photo goes to this file through the "output" extra, and the path is
            // logged.
            final File file = PhotoFiles.createPictureFile(context);
            LocalStore.put("CHAT_EDIT", "TAKE_PICTURE_OUTPUT_PATH", file.getAbsolutePath());
            final Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            takePhotoIntent.putExtra("output", Uri.fromFile(file));
            takePhotoIntent.putExtra("android.intent.extra.videoQuality", 1);
            // The result comes back with request code 20001; gallery picks return 20002.
            activity.startActivityForResult(takePhotoIntent, 20001);
        } else if (menuId == ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_select_photo")) {
            final Intent pickPhotoIntent = new Intent("android.intent.action.GET_CONTENT");
            pickPhotoIntent.setType("image/*");
            activity.startActivityForResult(pickPhotoIntent, 20002);
        } else if (menuId == ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_photo_bag")) {
            final PackageManager packagemanager = activity.getPackageManager();
            final Intent launcherIntent = new Intent("android.intent.action.MAIN");
            launcherIntent.addCategory("android.intent.category.LAUNCHER");
            // The package is looked for among launcher activities; without a break, every matching
            // entry is started.
            final List list = packagemanager.queryIntentActivities(launcherIntent, 0);
            ResolveInfo resolveinfo;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                resolveinfo = (ResolveInfo) iterator.next();
                s = resolveinfo.activityInfo.packageName;
                if ("com.melvodor.photobag".equals(s)) {
                    final Intent photoBagIntent = new Intent("android.intent.action.VIEW");
                    photoBagIntent.setClassName(s, resolveinfo.activityInfo.name);
                    activity.startActivity(photoBagIntent);
                    found = true;
                }
            }

            // When no launcher entry was found, a dialog offers to open the store page.
            if (!found) {
                final CustomDialog dialog = CustomDialog.create(activity, activity.getString(ResourceLookup.getIdentifier("string", "nakamap_photobag")));
                dialog.setTitle(ResourceLookup.getIdentifier("string", "nakamap_download"));
                dialog.setNegativeButton(activity.getString(android.R.string.cancel), new CancelClickListener(this, dialog));
                dialog.setPositiveButton(activity.getString(android.R.string.ok), new MarketClickListener(this, dialog));
                dialog.show();
            }
        } else if (menuId == ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_detach_photo")) {
            // Clears the attachment before refreshing, so the view shows its removal.
            ChatEditActivity.clearAttachedPicture(activity);
            ChatEditActivity.getAttachmentView(activity).refresh();
        }
    }
}
