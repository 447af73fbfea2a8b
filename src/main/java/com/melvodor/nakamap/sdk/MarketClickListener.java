package com.melvodor.nakamap.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

/**
 * Positive button of the download dialog: closes it, then opens the store page for the package.
 */
final class MarketClickListener
        implements android.view.View.OnClickListener {

    final PhotoMenuReceiver receiver;
    final CustomDialog dialog;

    MarketClickListener(PhotoMenuReceiver photomenureceiver, CustomDialog customdialog) {
        super();
        receiver = photomenureceiver;
        dialog = customdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The package id must match the one the receiver searched for.
        final Uri uri = Uri.parse("market://details?id=com.melvodor.photobag");
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        receiver.activity.startActivity(intent);
    }
}
