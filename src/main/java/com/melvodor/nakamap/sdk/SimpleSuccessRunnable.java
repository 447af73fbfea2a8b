/*
 * Gives the external callback a fixed {"success":"1"} object with result code 0.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

final class SimpleSuccessRunnable
implements Runnable {
    final SimpleSuccessCallback owner;

    SimpleSuccessRunnable(SimpleSuccessCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", "1");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if put failed, in which case the callback gets an empty object.
        this.owner.callback.onResult(0, json);
    }
}
