/*
 * Acts on a group call's failure code only for 403 and 404. It drops the stored group for the
 * user, opens the root path and posts the activity's finish to its UI thread, so handle may be
 * called from any thread.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;

/**
 * A group screen's failed call: when the group is gone (404) or the user is no longer in it
 * (403), its cached detail is dropped, the group list opens and the screen closes. Other codes are
 * left to the callback.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static void handle(final Activity activity, final int code, final String userUid, final String groupUid) {
        if (code == 403 || code == 404) {
            LocalStore.deleteGroup(groupUid, userUid);
            Navigator.openPath("/");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
