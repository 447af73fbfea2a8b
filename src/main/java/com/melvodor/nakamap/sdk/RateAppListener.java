/*
 * Dismisses its dialog, then asks the owning fragment to open the app's store listing page.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class RateAppListener
implements View.OnClickListener {
    final CustomDialog dialog;
    final SdkGroupListFragment owner;

    RateAppListener(SdkGroupListFragment owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.owner.openUrl("http://play.google.com/store/apps/details?id=com.melvodor.nakamap");
    }
}
