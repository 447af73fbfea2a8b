/*
 * Checks two behaviours under Robolectric. First, Nakamap.setup creates one shared client whose
 * ID, signing key and account base name come from the host's arguments and app label, and
 * showChatView starts NakamapActivity. Second, an ApiCallback bound to an activity closes that
 * activity after a 401 reply from a local ChatApiServer. The second test sets the nakamap.api
 * system property to the server's URL before any request is made. It stops the server in finally,
 * so the server stops even when an assertion fails.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ChatApiServer;

/**
 * The host app's setup of the client, and the SDK's screens closing on an unknown token.
 */
@RunWith(RobolectricTestRunner.class)
public class NakamapTest {
    @Test
    public void theHostSetsTheClientUpAndOpensTheChatView() {
        Application app = RuntimeEnvironment.getApplication();
        Nakamap client = Nakamap.setup(app, "client1", "secret");
        // Both calls must return the instance setup returned, so sharedClient hands back the
        // stored client rather than building a new one.
        assertSame(client, Nakamap.sharedClient());
        assertSame(client, Nakamap.sharedClient());
        assertEquals("client1", Nakamap.sharedClient().clientID);
        // The secret is kept in ApiBridge as its UTF-8 bytes, so "secret" must equal exactly those
        // six bytes.
        assertArrayEquals("secret".getBytes(StandardCharsets.UTF_8), ApiBridge.signingKey);
        // With no name given, the base name for new accounts is the host application's label, read
        // through its labelRes resource.
        assertEquals(app.getString(app.getApplicationInfo().labelRes), client.getNewAccountBaseName());

        Nakamap.showChatView();
        assertEquals("com.melvodor.nakamap.sdk.activity.NakamapActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenClosesWhenTheApiRefusesItsToken() throws Exception {
        // Port 0 is passed, so the test never assumes an address and reads it back from url()
        // instead.
        ChatApiServer server = new ChatApiServer(0);
        System.setProperty("nakamap.api", server.url());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityReceiver receiver = new ActivityReceiver(activity);
            // Registering twice and later unregistering twice must not throw, so repeated calls
            // are tolerated.
            receiver.register();
            receiver.register();
            Map params = new HashMap();
            params.put("token", "unknown");
            ApiClientTest.Reply reply = new ApiClientTest.Reply();
            ApiClient.fetchAccount(params, new ApiClient.ApiCallback(activity) {
                @Override
                public void onError(int code, String body) {
                    // super.onError runs the callback's own handling, which is what closes the
                    // activity; the Reply only records the code and releases the latch.
                    super.onError(code, body);
                    reply.onError(code, body);
                }
            });
            // The reply arrives off the test thread, so the test waits on the latch for at most
            // ten seconds before reading code.
            assertTrue(reply.done.await(10, TimeUnit.SECONDS));
            assertEquals(401, reply.code);
            // Closing is not done inside onError: it is posted to the main looper, so the activity
            // is still open until the looper is idled below.
            assertFalse(activity.isFinishing());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            receiver.unregister();
            receiver.unregister();
        } finally {
            server.stop();
        }
    }
}
