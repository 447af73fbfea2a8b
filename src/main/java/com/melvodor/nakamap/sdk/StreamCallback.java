/*
 * Receives StreamTask events for a StreamManager. Each data object that names a non-empty "group"
 * is broadcast as "received_new_message", with the group in "uid", and every data object resets
 * the ten-minute timer.
 */
package com.melvodor.nakamap.sdk;

import android.content.Intent;
import android.text.TextUtils;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

import org.json.JSONObject;

final class StreamCallback implements StreamTask.Listener {
    final StreamManager manager;

    StreamCallback(StreamManager streamManager) {
        this.manager = streamManager;
    }

    @Override
    public final void onStreamData(JSONObject dataObject) {
        final String targetUserId = dataObject.optString("group");
        if (!TextUtils.isEmpty(targetUserId)) {
            NakamapBroadcastManager.getInstance(this.manager.context).sendBroadcast(new Intent("received_new_message").putExtra("uid", targetUserId));
        }
        this.manager.scheduleTimer();
    }

    @Override
    public final void onTaskEnd(boolean isCancelled) {
        // A cancelled end schedules nothing; any other end schedules a retry alarm.
        if (!isCancelled) {
            this.manager.scheduleRetry();
        }
    }
}
