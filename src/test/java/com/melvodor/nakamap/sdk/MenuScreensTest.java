/*
 * Checks the menu's rows, the settings web view that shows the bundled license, binding through
 * the separate chat app, and the host app's badge view, all against the test chat server. click()
 * drains pending intents, taps a row's touch area and returns what the tap started. A null result
 * means the row opened a dialog instead, which is then read and pressed with the FirstScreensTest
 * helpers.
 */
package com.melvodor.nakamap.sdk;

import static com.melvodor.nakamap.sdk.FirstScreensTest.dialog;
import static com.melvodor.nakamap.sdk.FirstScreensTest.find;
import static com.melvodor.nakamap.sdk.FirstScreensTest.press;
import static com.melvodor.nakamap.sdk.FirstScreensTest.signedIn;
import static com.melvodor.nakamap.sdk.FirstScreensTest.started;
import static com.melvodor.nakamap.sdk.FirstScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.setting.WebViewSetting;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.nakamap.sdk.activity.MenuActivity;
import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The menu, its settings web view, and the host app's badge.
 */
public class MenuScreensTest extends ChatServerCase {
    /**
     * Each test sets this before calling click, which looks up rows in it.
     */
    MenuActivity menu;

    /** Taps the row; the activity it started, if any. */
    Intent click(String row) {
        started();
        ListRow listRow = find(menu, row);
        // The tap goes to the row's inner area view, not to the ListRow itself.
        listRow.findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).performClick();
        return started();
    }

    String string(String name) {
        return app.getString(ResourceLookup.getIdentifier("string", name));
    }

    @Test
    public void menuRowsOpenTheirPages() throws Exception {
        Account me = signedIn();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        TextView name = find(menu, "nakamap_line_0");
        // The header line shows "me", the name signedIn gave the account.
        assertEquals("me", name.getText().toString());
        assertEquals(me.uid, click("nakamap_setting_general_account").getStringExtra("ARGS_USER_UID"));
        SessionManager.update(new Account(new JSONObject().put("uid", me.uid).put("token", me.token).put("name", "renamed")));
        // The rename arrives by broadcast on the main looper, so the header changes only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("renamed", name.getText().toString());

        // Each info row starts a view intent whose data is the page's configured address.
        assertEquals("http://chatapp.example/terms", click("nakamap_menu_terms_of_use").getDataString());
        assertEquals("http://chatapp.example/faq", click("nakamap_menu_faq").getDataString());
        assertEquals("http://chatapp-blog.example", click("nakamap_menu_blog").getDataString());
        Intent mail = click("nakamap_menu_contact_us");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body includes the user's uid, which identifies the sender.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(me.uid));
        // The invite-friends row is hidden in this setup.
        assertEquals(View.GONE, find(menu, "nakamap_menu_invite_friends").getVisibility());

        // About: the chat app's dialog, whose button downloads the app that is not installed.
        assertNull(click("nakamap_menu_about"));
        assertEquals(string("nakamap_nakamap_is_a_chat"), text(dialog()));
        press(dialog(), "positive");
        assertEquals("http://play.google.com/store/apps/details?id=com.melvodor.nakamap", started().getDataString());

        ViewGroup bar = find(menu, "nakamap_action_bar");
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void acknowledgementsShowTheLicenseInTheSettingsWebView() throws Exception {
        signedIn();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Intent page = click("nakamap_menu_acknowledgement");
        assertEquals(WebViewSetting.class.getName(), page.getComponent().getClassName());
        WebViewSetting setting = Robolectric.buildActivity(WebViewSetting.class, page).setup().get();
        // The license is read from the raw resource, and the web view must be loaded with exactly
        // that text.
        String license = StreamUtils.readToString(app.getResources().openRawResource(ResourceLookup.getIdentifier("raw", "nakamap_license")));
        assertTrue(license.contains("Apache License"));
        WebView web = find(setting, "nakamap_setting_webview");
        assertEquals(license, shadowOf(web).getLastLoadDataWithBaseURL().data);
        // In the title group, child 0 is the back button and child 1 is the title text.
        ViewGroup title = (ViewGroup) ((ViewGroup) find(setting, "nakamap_action_bar")).getChildAt(0);
        assertEquals(string("nakamap_acknowledgments"), ((TextView) title.getChildAt(1)).getText().toString());
        title.getChildAt(0).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void connectWithAppBindsThroughTheChatAppOrOffersIt() throws Exception {
        signedIn();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // With the chat app absent, binding only offers a download dialog, and negative dismisses
        // it.
        assertNull(click("nakamap_menu_bind"));
        assertEquals(string("nakamapsdk_download_nakamap"), text(dialog()));
        press(dialog(), "negative");
        assertNull(dialog());

        // Registering a launcher activity under PackageUtils.CHAT_APP makes the chat app appear
        // installed to the package manager.
        ComponentName chatApp = new ComponentName(PackageUtils.CHAT_APP, PackageUtils.CHAT_APP + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chatApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chatApp, launcher);
        click("nakamap_menu_bind");
        // Binding starts the chat app only after an asynchronous step, so the started activity is
        // awaited.
        StreamManagerTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent bind = started();
        assertEquals(chatApp, bind.getComponent());
        // The bind intent carries a non-empty bind token and the client id "game".
        assertFalse(bind.getStringExtra("bind_token").isEmpty());
        assertEquals("game", bind.getStringExtra("client_id"));
    }

    @Test
    public void theBadgeCountsNewMessagesAndOpensTheChatView() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity host = controller.get();
        NakamapBadgeView badge = new NakamapBadgeView(host);
        // The badge is created before anyone signs in. The sign-up's token then starts its
        // observer, which opens exactly one stream on the server.
        host.setContentView(badge);
        // The sign-up's token starts the badge's observer.
        Account me = signedIn(), bob = StreamManagerTest.signUp("bob");
        StreamManagerTest.await(() -> server.streams() == 1);
        // A group that bob joins, where bob sends one message, makes the badge count 1.
        String gid = ((ResponseParsers.GroupMemberResult) StreamManagerTest.call("createGroup", "token", me.token, "public", "1")).group.getUid();
        StreamManagerTest.call("joinGroup", "token", bob.token, "uid", gid);
        StreamManagerTest.call("sendChat", "token", bob.token, "uid", gid, "message", "hi", "type", "normal");
        StreamManagerTest.await(() -> "1".equals(badge.getText().toString()));

        // Drains earlier intents so the next started() returns only what the badge tap opened.
        started();
        badge.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.melvodor.nakamap.sdk.activity.NakamapActivity", started().getComponent().getClassName());
        // Opening the chat view from the badge resets its count to 0.
        assertEquals("0", badge.getText().toString());
        controller.destroy();
    }
}
