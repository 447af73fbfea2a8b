/*
 * Runs SessionLogger against a local HTTP server whose address reaches the logger through the
 * appdriver.url system property. Each test checks what the server received and what is left in the
 * app's private files: the id list appdriver_session.list, one id a line, and one JSON file per
 * session, named appdriver_session_ followed by its id. Every test sets AppInfo's logging flag
 * before calling startSession, and only then logs events or calls stopSession. A session stays on
 * disk until an upload of it succeeds.
 */
package net.jalnedor.appdriver.sdk.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppDriverServer;

@RunWith(RobolectricTestRunner.class)
public class SessionLoggerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AppDriverServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads back the port that was actually
        // bound.
        server = new AppDriverServer(0);
        System.setProperty("appdriver.url", server.url("/"));
        AppInfo.init(7, "key", app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a base URL set by one test, such as the /missing/ one, from
        // reaching the next test.
        System.clearProperty("appdriver.url");
    }

    private String read(String name) throws IOException {
        try {
            // Returns the whole file as UTF-8 text, or null when the file does not exist, so a
            // test can assert that a session file was deleted.
            return new String(app.openFileInput(name).readAllBytes(), StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private List<String> ids() throws IOException {
        String list = read("appdriver_session.list");
        // A missing or empty list gives a new modifiable list. Otherwise Arrays.asList gives a
        // fixed-size view, so callers must copy it before removing elements.
        return list == null || list.isEmpty() ? new ArrayList<>() : Arrays.asList(list.split("\n"));
    }

    @Test
    public void sessionIsStoredUploadedAndDeletedAfter200() throws Exception {
        AppInfo.setLogging(true);
        SessionLogger.startSession();
        String id = ids().get(0);
        // The first post is the live session sent at start, which is flagged incomplete with the
        // string "1".
        JSONObject live = new JSONObject(server.received().get(0));
        assertEquals("1", live.getString("is_incompleted"));
        assertEquals(Collections.singletonList(id), ids());

        SessionLogger.logEvent("Tutorial Done");
        SessionLogger.logError("E1", "failed", new IOException("disk"));
        // Before stop, the file holds three events: one written by startSession, the custom event
        // and the error.
        assertEquals(3, new JSONObject(read("appdriver_session_" + id)).getJSONArray("event").length());
        SessionLogger.stopSession();

        JSONObject sent = new JSONObject(server.received().get(1));
        assertEquals(id, sent.getString("session_id"));
        assertFalse(sent.has("is_incompleted"));
        // The server answers each post with the caller's address, and the completed log carries
        // that address, here the loopback one.
        assertEquals("127.0.0.1", sent.getString("ip"));
        JSONArray events = sent.getJSONArray("event");
        assertEquals("Session Stop", events.getJSONObject(3).getString("event"));
        // The error event stores the exception's message under info.reason.
        assertEquals("disk", events.getJSONObject(2).getJSONObject("info").getString("reason"));
        // After a 200 reply, the id leaves the list and its session file is deleted.
        assertTrue(ids().isEmpty());
        assertNull(read("appdriver_session_" + id));
    }

    @Test
    public void sessionsAreKeptAfterAnErrorStatus() throws Exception {
        // Posts now go to /missing/r, which the server answers with 404, so the session must stay
        // queued with its Stop event on disk.
        System.setProperty("appdriver.url", server.url("/missing/"));
        AppInfo.setLogging(true);
        SessionLogger.startSession();
        SessionLogger.stopSession();
        String id = ids().get(0);
        assertEquals(1, ids().size());
        assertTrue(read("appdriver_session_" + id).contains("Session Stop"));
    }

    @Test
    public void nothingIsUploadedWhileLoggingIsOff() throws Exception {
        AppInfo.setLogging(false);
        SessionLogger.startSession();
        SessionLogger.stopSession();
        assertTrue(server.received().isEmpty());
        // With logging off, the session is still written and listed, so a later start can upload
        // it.
        assertEquals(1, ids().size());
    }

    @Test
    public void atMostTenSessionsAreSentAtOnce() throws Exception {
        AppInfo.setLogging(false);
        for (int i = 0; i < 11; i++) {
            SessionLogger.startSession();
            SessionLogger.stopSession();
        }
        List<String> stored = ids();
        AppInfo.setLogging(true);
        SessionLogger.startSession();
        // With eleven sessions stored, exactly ten posts reach the server.
        assertEquals(10, server.received().size());
        // The list is copied because the fixed-size list from ids() cannot remove elements.
        List<String> live = new ArrayList<>(ids());
        live.removeAll(stored);
        assertEquals(1, live.size());
        // The ten oldest ids were sent and removed; the eleventh stays first, ahead of the new
        // session's id.
        assertEquals(Arrays.asList(stored.get(10), live.get(0)), ids());
        SessionLogger.stopSession();
    }

    @Test
    public void idsPastTheFirstTenStayWhenOneIsMissing() throws Exception {
        AppInfo.setLogging(false);
        for (int i = 0; i < 11; i++) {
            SessionLogger.startSession();
            SessionLogger.stopSession();
        }
        List<String> stored = ids();
        // Deleting the first stored file leaves one listed id with no file, and the eleventh id
        // must survive when the list is rewritten.
        app.deleteFile("appdriver_session_" + stored.get(0));
        SessionLogger.startSession();
        SessionLogger.stopSession();
        assertTrue(ids().contains(stored.get(10)));
    }

    @Test
    public void aSessionStartsWhenNoStoredSessionIsFound() throws Exception {
        try (OutputStream out = app.openFileOutput("appdriver_session.list", Context.MODE_PRIVATE)) {
            // Writes ten listed ids that have no session files behind them.
            for (int i = 0; i < 10; i++) out.write(("gone" + i + "\n").getBytes(StandardCharsets.UTF_8));
        }
        AppInfo.setLogging(true);
        SessionLogger.startSession();
        SessionLogger.stopSession();
        // After start and stop, exactly one post reaches the server when no listed id has a file.
        assertEquals(1, server.received().size());
    }

    @Test
    public void missingSessionFilesAreDroppedFromTheList() throws Exception {
        try (OutputStream out = app.openFileOutput("appdriver_session.list", Context.MODE_PRIVATE)) {
            out.write("gone\n".getBytes(StandardCharsets.UTF_8));
        }
        AppInfo.setLogging(false);
        SessionLogger.startSession();
        // The ids are read before stop, so the check sees the missing id dropped and the new
        // session listed.
        List<String> ids = ids();
        SessionLogger.stopSession();
        assertEquals(1, ids.size());
        assertFalse(ids.contains("gone"));
    }
}
