package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.Toast;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

/**
 * Runs after a join; skipped when the callback no longer holds an activity.
 */
public final class JoinedNotifier
        implements Runnable {

    final ChatActivity.JoinCallback holder;

    public JoinedNotifier(final ChatActivity.JoinCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (holder.activity == null) {
            return;
        } else {
            holder.joinView.setVisibility(View.GONE);
            Toast.makeText(holder.activity, holder.activity.getString(
                    ResourceLookup.getIdentifier("string", "nakamap_joined_bang"),
                    new Object[]{Integer.valueOf(0)}), Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
