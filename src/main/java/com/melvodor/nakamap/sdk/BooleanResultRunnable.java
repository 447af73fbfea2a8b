/*
 * Reports a MuteResult to the external callback as JSON, with result code 0.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

final class BooleanResultRunnable
implements Runnable {
    final BooleanResultCallback owner;
    final ResponseParsers.MuteResult result;

    BooleanResultRunnable(BooleanResultCallback owner, ResponseParsers.MuteResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        // The flag is sent as a string, so a false result becomes {"success":"0"} and a true one
        // {"success":"1"}.
        String success = this.result.success ? "1" : "0";
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if put failed, in which case the callback gets an empty object.
        this.owner.callback.onResult(0, json);
    }
}
