/*
 * Replays a deferred stamp post by calling onPostStamp with the pending uid and meaning.
 * StampItemClickListener makes the same call directly when no join is needed.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class PostStampRunnable implements Runnable {
    final StampActivity.PendingStamp holder;

    public PostStampRunnable(StampActivity.PendingStamp holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.activity.onPostStamp(this.holder.imageUid, this.holder.imageMeaning);
    }
}
