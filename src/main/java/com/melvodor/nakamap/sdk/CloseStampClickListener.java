/*
 * Click handler that finishes the StampActivity it was built with, closing the stamp screen
 * whenever the attached view is tapped.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class CloseStampClickListener implements View.OnClickListener {
    final StampActivity activity;

    public CloseStampClickListener(StampActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
