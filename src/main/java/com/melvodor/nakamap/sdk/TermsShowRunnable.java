/*
 * Shows the fetched terms text in the fragment's dialog on the UI thread.
 */
package com.melvodor.nakamap.sdk;

final class TermsShowRunnable
implements Runnable {
    final TermsFetchCallback parent;
    final ResponseParsers.Terms response;

    TermsShowRunnable(TermsFetchCallback parent, ResponseParsers.Terms response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public final void run() {
        // The dialog is skipped when the activity is already finishing, so none is attached to a
        // closing activity.
        if (!this.parent.activity.isFinishing()) {
            this.parent.fragment.showTermsDialog(this.parent.activity, this.response.terms);
        }
    }
}
