/*
 * Holds one process-wide client in a static field. setup fills it from the application context
 * after storing the signing key bytes, initialising resource lookup and opening the local store,
 * so setup must run before any other entry point. The unread counter is shared by a broadcast
 * receiver, badgeValue and showChatView, all under the client's monitor. openGroup sends the user
 * either to the first screen or to GroupOpener, depending on two session values.
 */
package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The SDK's client object. The host app sets it up once with its context, its client id and its
 * key for signing sign-ups; the SDK's screens then reach it through sharedClient().
 */
public class Nakamap {
    /**
     * Replaced on every setup call; null until the first one.
     */
    private static Nakamap client;

    public final String clientID;
    final Context context;
    StreamManager streamManager;
    /**
     * Counts new-message broadcasts since showChatView last set it to 0; it is only touched while
     * holding this client's lock.
     */
    private int unreadCount;

    private Nakamap(final Context context, final String clientID) {
        this.context = context;
        this.clientID = clientID;
    }

    /**
     * Makes the shared client and opens the SDK's local store.
     */
    public static synchronized Nakamap setup(final Context context, final String clientID, final String signingKey) {
        final Context app = context.getApplicationContext();
        // A null signingKey throws here, before the shared client or any static state has been
        // replaced.
        ApiBridge.signingKey = signingKey.getBytes(StandardCharsets.UTF_8);
        ResourceLookup.init(app);
        LocalStore.open(app);
        client = new Nakamap(app, clientID);
        return client;
    }

    /**
     * The client of the last setup, or null before it.
     */
    public static synchronized Nakamap sharedClient() {
        return client;
    }

    /**
     * Starts the live stream of the current user, or starts it anew (after a sign-up, with the new
     * token); each new message it announces raises badgeValue.
     */
    public synchronized void startUnreadObserver() {
        // Only the first call registers the receiver, so repeated calls never count one broadcast
        // twice; later calls shut the previous stream manager down instead.
        if (streamManager == null) {
            NakamapBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(final Context c, final Intent intent) {
                    // The receiver runs outside this method's lock, so it takes the client's
                    // monitor itself before incrementing.
                    synchronized (Nakamap.this) {
                        unreadCount++;
                    }
                }
            }, new IntentFilter("received_new_message"));
        } else {
            streamManager.shutdown();
        }
        streamManager = StreamManager.getInstance(context);
    }

    /**
     * New messages since the chat view was last shown.
     */
    public synchronized int badgeValue() {
        return unreadCount;
    }

    /**
     * The name a new account starts with: the host app's label.
     */
    public String getNewAccountBaseName() {
        // The label is read from the application context's own app info, so it names the host app
        // rather than the SDK.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Opens the SDK's first screen (the group list, after sign-up and terms on the first run).
     */
    public static void showChatView() {
        // Uses the same monitor as badgeValue and the receiver, so the reset cannot interleave
        // with an increment; setup must already have run.
        synchronized (client) {
            client.unreadCount = 0;
        }
        Navigator.navigate("/");
    }

    /**
     * Opens the host app's group, known to it by its ex id, and then its chat: joined under the
     * name, which makes the group when the server has none, or opened when the name is null or
     * empty (GroupOpener). Before an account has accepted the terms, the SDK's first screen opens
     * and joins the group once they are accepted; the chat's write screen then starts with the
     * message.
     */
    public static void openGroup(final String exId, final String name, final String message) {
        // The pending values travel as extras to whichever screen opens, so they survive the terms
        // flow.
        final Bundle args = new Bundle();
        args.putString("pending_group_ex_id", exId);
        args.putString("pending_group_name", name);
        args.putString("pending_message", message);
        // A missing user, or terms not yet accepted (an absent value counts as false), routes
        // through the first screen with the pending values.
        if (SessionManager.getValue("currentUser", null) == null
                || !((Boolean) SessionManager.getValue("hasAcceptedTermsOfUse", Boolean.FALSE)).booleanValue()) {
            args.putString("path", "/");
            Navigator.open(args);
        } else {
            // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
            client.context.startActivity(new Intent(client.context, GroupOpener.class).putExtras(args)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Receives a public call's outcome: code 0 with {"success":"1"|"0"}, or the error.
     */
    public interface NakamapApiCallback {
        void onResult(int code, JSONObject response);
    }

    /**
     * Receives a GL view's pixels, RGBA from the top row down (ScreenCaptureTask).
     */
    public interface ScreenCaptureCallback {
        void onResult(byte[] pixels);
    }
}
