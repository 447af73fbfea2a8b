/*
 * Drives Navigator and PageNavigator with Robolectric's Application and reads back each intent
 * they start from the shadow application's queue. setUp configures the client and resets
 * Navigator, so a root path set in one test does not leak into the next. The tests cover the
 * path-to-activity table, extras and flags carried along, goHome using the root path until a
 * reset, and paths that start nothing.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Navigator's paths and the intents they start.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Nakamap.setup(app, "client1", "key");
        Navigator.reset();
    }

    /**
     * getNextStartedActivity removes the intent it returns and gives null when none is queued, so
     * each call consumes exactly one started activity.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static Bundle path(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        return args;
    }

    @Test
    public void eachPathOpensItsActivity() {
        String[][] routes = {
            {"/", "com.melvodor.nakamap.sdk.activity.NakamapActivity"},
            {"/menu", "com.melvodor.nakamap.sdk.activity.MenuActivity"},
            {"/new", "com.melvodor.libnakamap.activity.group.CreateNewGroupActivity"},
            {"/chat", "com.melvodor.libnakamap.activity.chat.ChatActivity"},
            {"/chat/edit", "com.melvodor.libnakamap.activity.chat.ChatEditActivity"},
            {"/chat/info", "com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity"},
            {"/chat/info/members", "com.melvodor.libnakamap.activity.chat.ChatMemberActivity"},
            {"/settings/webview", "com.melvodor.libnakamap.activity.setting.WebViewSetting"},
            {"/profile", "com.melvodor.libnakamap.activity.profile.ProfileActivity"},
        };
        // Every route must start exactly one intent, because the loop consumes one per path and a
        // missing one would make getComponent fail.
        for (String[] route : routes) {
            Navigator.navigate(route[0]);
            Intent intent = started();
            assertEquals(route[1], intent.getComponent().getClassName());
            // The component is named in the host app's package even for classes under libnakamap,
            // so all screens must be declared by the host.
            assertEquals(app.getPackageName(), intent.getComponent().getPackageName());
            // The path itself is passed on as the "path" extra, so the opened screen can read
            // which route opened it.
            assertEquals(route[0], intent.getStringExtra("path"));
        }
    }

    @Test
    public void theBundleGoesAlongAndFlagsAreKept() {
        Bundle invitation = new Bundle();
        invitation.putString("uid", "u1");
        Bundle args = path("/");
        args.putBundle("invitation_info", invitation);
        Navigator.openWithFlags(args, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent intent = started();
        assertEquals("u1", intent.getBundleExtra("invitation_info").getString("uid"));
        // The result is the caller's CLEAR_TOP combined with NEW_TASK, so openWithFlags adds
        // NEW_TASK to the given flags instead of replacing them.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

        Bundle chat = path("/chat");
        chat.putString("gid", "g1");
        PageNavigator.open(chat);
        intent = started();
        assertEquals("g1", intent.getStringExtra("gid"));
        // Opened without flags, the intent carries NEW_TASK alone, even though it is opened
        // through PageNavigator.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void goHomeReturnsToTheRootPathUntilReset() {
        Navigator.setRootPath("/menu");
        Navigator.goHome();
        Intent intent = started();
        assertEquals("/menu", intent.getStringExtra("path"));
        // Only the CLEAR_TOP bit is checked by masking, since goHome may set other flags as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // PageNavigator.reset clears the root path set through Navigator, so both share that
        // state; afterwards goHome falls back to "/".
        PageNavigator.reset();
        Navigator.goHome();
        assertEquals("/", started().getStringExtra("path"));
    }

    @Test
    public void aPathWithoutAScreenOpensNothing() {
        Navigator.navigate("/nowhere");
        // A bundle with no "path" behaves like an unknown path; the single assertNull afterwards
        // shows that neither call queued an intent.
        Navigator.open(new Bundle());
        assertNull(started());
    }
}
