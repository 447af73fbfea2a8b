package com.melvodor.nakamap.sdk;

final class TermsShowRunnable
implements Runnable {
    final TermsFetchCallback parent;
    final ResponseParsers.Terms response;

    TermsShowRunnable(TermsFetchCallback c, ResponseParsers.Terms t) {
        this.parent = c;
        this.response = t;
    }

    @Override
    public final void run() {
        // Skipped while the activity is finishing, so no dialog is shown for a closing screen.
        if (!this.parent.activity.isFinishing()) {
            this.parent.fragment.showTermsDialog(this.parent.activity, this.response.terms);
        }
    }
}
