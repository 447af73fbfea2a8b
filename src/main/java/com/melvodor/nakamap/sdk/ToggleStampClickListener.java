/*
 * Toggles shout mode: it reads the current state from getShoutState and deactivates or activates
 * the shout button to match. ConfirmStampClickListener later reads that button to send "shout" or
 * "normal".
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class ToggleStampClickListener implements View.OnClickListener {
    final StampActivity activity;

    public ToggleStampClickListener(StampActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (StampActivity.getShoutState(this.activity).isEnabled()) {
            StampActivity.getShoutButton(this.activity).deactivate();
        } else {
            StampActivity.getShoutButton(this.activity).activate();
        }
    }
}
