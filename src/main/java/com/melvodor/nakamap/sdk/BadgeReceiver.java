/*
 * Reacts to two broadcast actions for one badge view: a fetched access token starts the shared
 * client's unread observer, and a new message is passed to the badge view.
 */
package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

public final class BadgeReceiver extends BroadcastReceiver {
    final NakamapBadgeView badgeView;

    public BadgeReceiver(NakamapBadgeView badgeView) {
        super();
        this.badgeView = badgeView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("access_token_fetched".equals(action)) {
            Nakamap.sharedClient().startUnreadObserver();
        } else {
            // "received_new_message" is the action StreamCallback broadcasts for stream data that
            // names a group; any other action is ignored.
            if ("received_new_message".equals(action)) {
                this.badgeView.onReceivedNewMessage();
            }
        }
    }
}
