/*
 * Receives the stamp-item response, casts it to ItemsResult and passes it to runOnUiThread wrapped
 * in a StampResponseRunnable. Any other response type makes the cast throw ClassCastException.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampResponseCallback extends ApiClient.ResponseCallback {
    final StampActivity activity;

    public StampResponseCallback(StampActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object data) {
        ApiResponses.ItemsResult result = (ApiResponses.ItemsResult) data;
        runOnUiThread(new StampResponseRunnable(this, result));
    }
}
