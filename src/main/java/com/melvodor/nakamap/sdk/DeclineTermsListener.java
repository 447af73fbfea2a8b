/*
 * Closes the terms dialog and ends the activity when the user declines.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

final class DeclineTermsListener
implements View.OnClickListener {
    private final Activity activity;
    private final TermsOfUseFragment fragment;

    DeclineTermsListener(TermsOfUseFragment td, Activity activity) {
        this.fragment = td;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Acceptance is not recorded, so a later onAttach with a created user fetches the terms
        // again.
        this.fragment.dialog.dismiss();
        this.activity.finish();
    }
}
