/*
 * Passes a boolean reply on to the owner's callback: run builds a one-key JSON object from
 * result.success and hands it to owner.callback, whose code argument is always 0 whatever the
 * outcome.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a boolean reply to a public call's callback as {"success":"1"|"0"} with code 0.
 */
final class BoolResultTask implements Runnable {
    final AuthResultCallback owner;
    final ResponseParsers.VisibleResult result;

    BoolResultTask(final AuthResultCallback owner, final ResponseParsers.VisibleResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        final JSONObject json = new JSONObject();
        try {
            json.put("success", result.success ? "1" : "0");
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        owner.callback.onResult(0, json);
    }
}
