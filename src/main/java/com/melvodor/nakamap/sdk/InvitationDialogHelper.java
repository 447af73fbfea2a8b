/*
 * Groups the callbacks that the invitation dialogs hand to ApiClient; the holder has no state and
 * cannot be instantiated.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;

/**
 * The invitation dialogs' API callbacks.
 */
final class InvitationDialogHelper {

    private InvitationDialogHelper() {
    }

    /**
     * The reply to accepting a group invitation; finishes the screen that offered it when asked
     * to.
     */
    static final class InviteCallback extends ApiClient.ResponseCallback {
        final Activity activity;
        final Account account;
        /**
         * False leaves the offering screen open after an accepted invitation.
         */
        final boolean finishActivity;

        InviteCallback(final Activity activity, final Account account, final boolean finishActivity) {
            super(activity);
            this.activity = activity;
            this.account = account;
            this.finishActivity = finishActivity;
        }

        @Override
        public final void onResponse(final Object response) {
            // The base class's handling runs first. Finishing follows only a response, since
            // onError is not overridden here.
            super.onResponse(response);
            if (finishActivity) {
                // finish is posted through runOnUiThread rather than called on whichever thread
                // delivers the reply.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }
        }
    }
}
