/*
 * Base class for tests that need a running chat server. Before each test it starts ChatApiServer,
 * points the SDK's API and stream system properties at its URL, and runs Nakamap.setup on the
 * Robolectric application. After each test it shuts down any stream manager and stops the server.
 * Subclass @Before methods run after this one, so server and app are ready for them.
 */
package com.melvodor.nakamap.sdk;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ChatApiServer;

/**
 * Runs each test with the chat API stand-in on this machine and the SDK set up against it, as the
 * game sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatServerCase {
    ChatApiServer server;
    Application app;

    @Before
    public void startChatServer() throws Exception {
        server = new ChatApiServer(0);
        System.setProperty("nakamap.api", server.url());
        System.setProperty("nakamap.stream", server.url());
        app = RuntimeEnvironment.getApplication();
        Nakamap.setup(app, "game", "");
    }

    /** Points the SDK at a chat API address where no server answers. */
    static void apiUnreachable() throws Exception {
        // Starts and then stops a server, so its URL names a port where nothing is listening any
        // more.
        ChatApiServer down = new ChatApiServer(0);
        down.stop();
        System.setProperty("nakamap.api", down.url());
    }

    @After
    public void stopChatServer() {
        // The stream manager may be null, hence the check; it is shut down before the server
        // stops.
        if (Nakamap.sharedClient().streamManager != null) Nakamap.sharedClient().streamManager.shutdown();
        server.stop();
    }
}
