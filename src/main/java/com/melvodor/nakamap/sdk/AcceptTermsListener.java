/*
 * Records that the user accepted the terms of use and closes the terms dialog; it is wired to the
 * dialog's positive button.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.nakamap.sdk.activity.NakamapActivity;

final class AcceptTermsListener
implements View.OnClickListener {
    private final Activity activity;
    private final TermsOfUseFragment fragment;

    AcceptTermsListener(TermsOfUseFragment td, Activity activity) {
        this.fragment = td;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Same session key that TermsOfUseFragment.onAttach checks, so later attaches skip
        // fetching the terms.
        SessionManager.putValue("hasAcceptedTermsOfUse", Boolean.TRUE);
        ((NakamapActivity)this.activity).onAcceptTermsOfUse();
        this.fragment.dialog.dismiss();
    }
}
