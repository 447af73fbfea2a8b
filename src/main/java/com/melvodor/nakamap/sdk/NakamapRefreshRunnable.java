/*
 * Runnable that shows the group-not-found dialog for the activity held by the GroupJoinCallback it
 * was created with.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.nakamap.sdk.activity.NakamapActivity;

final class NakamapRefreshRunnable implements Runnable {
    final GroupJoinCallback outer;

    NakamapRefreshRunnable(GroupJoinCallback callback) {
        super();
        outer = callback;
    }

    @Override
    public final void run()
    {
        // The activity is read from the callback when run executes, not when the runnable is
        // built.
        NakamapActivity.showGroupNotFoundDialogFor(outer.activity);
    }
}
