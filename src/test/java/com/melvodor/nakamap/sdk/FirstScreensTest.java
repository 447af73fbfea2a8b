/*
 * Robolectric tests of NakamapActivity, the SDK's first screen, run against the server that
 * ChatServerCase provides as server, together with app and apiUnreachable. Each test first sets
 * state through SessionManager, LocalStore or the system property nakamap.api, then opens the
 * activity and waits with StreamManagerTest.await for its background sign-up, terms fetch and
 * group loading. The static helpers find the showing CustomDialog, press its buttons, read its
 * text and drain the queue of started activities; GroupInfoScreensTest imports them too. Call
 * started() once before the action whose intent is checked, so that older intents are discarded.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.nakamap.sdk.activity.NakamapActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's first screen (NakamapActivity): sign-up and terms, the group list, app links.
 */
public class FirstScreensTest extends ChatServerCase {

    /**
     * This returns the earliest shown CustomDialog that is still showing, or null when none is.
     * Tests use it both to wait for a dialog and to assert that none appeared.
     */
    static CustomDialog dialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomDialog && d.isShowing()) return (CustomDialog) d;
        }
        return null;
    }

    static void press(Dialog dialog, String button) {
        // The button argument is "positive" or "negative" and is added to the shared id prefix of
        // the dialog's buttons.
        dialog.findViewById(ResourceLookup.getIdentifier("id", "nakamap_custom_dialog_" + button)).performClick();
    }

    static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(ResourceLookup.getIdentifier("id", "nakamap_custom_dialog_content_text"))).getText().toString();
    }

    /** The last activity started since the last call. */
    static Intent started() {
        // Each call empties the whole started-activity queue, so a second call right after returns
        // null until something else is started.
        Intent intent, last = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) last = intent;
        return last;
    }

    static <T extends View> T find(android.app.Activity a, String id) {
        return (T) a.findViewById(ResourceLookup.getIdentifier("id", id));
    }

    NakamapActivity open(Intent intent) {
        // setup runs create, start and resume. A null intent gives a plain launch with no link or
        // pending-group extras.
        return Robolectric.buildActivity(NakamapActivity.class, intent).setup().get();
    }

    /** A signed-up user who accepted the terms. */
    static Account signedIn() throws Exception {
        Account account = StreamManagerTest.signUp("me");
        SessionManager.setCurrentUser(account);
        // With this flag stored, the activity skips the terms dialog and goes straight to the
        // group list.
        SessionManager.putValue("hasAcceptedTermsOfUse", Boolean.TRUE);
        return account;
    }

    @Test
    public void firstRunSignsUpAndShowsTheTermsOnce() throws Exception {
        // No current user exists yet, so this open signs up and then shows the terms dialog.
        NakamapActivity first = open(null);
        // Sign-up and the terms fetch run in the background, so the test polls until the dialog
        // appears.
        StreamManagerTest.await(() -> dialog() != null);
        assertEquals(View.VISIBLE, find(first, "nakamap_sdk_terms_of_use_fragment").getVisibility());
        assertEquals(server.terms, text(dialog()));
        // Accepting stores the flag as TRUE, hides the terms container and puts an
        // SdkGroupListFragment in the chat fragment slot, as the next three assertions check.
        press(dialog(), "positive");
        assertEquals(Boolean.TRUE, SessionManager.getValue("hasAcceptedTermsOfUse", null));
        assertEquals(View.GONE, find(first, "nakamap_sdk_terms_of_use_fragment").getVisibility());
        assertTrue(first.getSupportFragmentManager().findFragmentById(ResourceLookup.getIdentifier("id", "nakamap_sdk_chat_activity_fragment")) instanceof SdkGroupListFragment);

        // The second open must reuse the same account without signing up again and must show no
        // terms dialog, because acceptance was stored.
        String uid = SessionManager.getCurrent().uid;
        NakamapActivity second = open(null);
        StreamManagerTest.await(() -> second.getSupportFragmentManager().findFragmentById(ResourceLookup.getIdentifier("id", "nakamap_sdk_group_list_container")) != null);
        assertNull(second.getSupportFragmentManager().findFragmentById(ResourceLookup.getIdentifier("id", "nakamap_sdk_terms_of_use_fragment")));
        assertEquals(View.GONE, find(second, "nakamap_sdk_terms_of_use_fragment").getVisibility());
        assertNull(dialog());
        assertEquals(uid, SessionManager.getCurrent().uid);
    }

    @Test
    public void declinedTermsCloseTheScreenAndComeBackNextTime() throws Exception {
        NakamapActivity first = open(null);
        StreamManagerTest.await(() -> dialog() != null);
        // Declining finishes the activity and leaves the flag unset, so the next open shows the
        // terms dialog again, which the final await waits for.
        press(dialog(), "negative");
        assertTrue(first.isFinishing());
        assertNull(SessionManager.getValue("hasAcceptedTermsOfUse", null));
        open(null);
        StreamManagerTest.await(() -> dialog() != null);
    }

    GroupListFragment groupList(NakamapActivity activity) {
        return (GroupListFragment) activity.getSupportFragmentManager().findFragmentById(ResourceLookup.getIdentifier("id", "nakamap_sdk_group_list_container"));
    }

    @Test
    public void groupListPagesFromTheServerFallsBackToTheCacheAndOpensChatsNewAndMenu() throws Exception {
        Account me = signedIn();
        // 25 groups are created in order; the list shows the newest first, so "g24" is at adapter
        // index 0.
        for (int i = 0; i < 25; i++) StreamManagerTest.call("createGroup", "token", me.token, "name", "g" + i);
        GroupListFragment first = groupList(open(null));
        StreamManagerTest.await(() -> first.groupAdapter.getCount() == 25);
        assertEquals("g24", first.groupAdapter.getGroupItem(0).title.toString());

        // The server can't be reached: the list comes from the cache.
        apiUnreachable();
        // With the API unreachable, this second screen can only fill its 25 rows from the
        // LocalStore copy that the first screen saved.
        NakamapActivity activity = open(null);
        GroupListFragment list = groupList(activity);
        StreamManagerTest.await(() -> list.groupAdapter.getCount() == 25);
        // Pointing nakamap.api back at the server lets the refresh below reach it while the same
        // activity stays open.
        System.setProperty("nakamap.api", server.url());

        // Pull to refresh: the label and the stored time, and the new group on top.
        String newest = ((ResponseParsers.GroupMemberResult) StreamManagerTest.call("createGroup", "token", me.token, "name", "new")).group.getUid();
        // The refresh is triggered by calling the listener directly. The wait needs both 26 rows
        // and a stored refresh time, because the label is then compared with the nakamap_last
        // string formatted with that stored value.
        list.adapter.refreshListener.onRefresh();
        StreamManagerTest.await(() -> list.groupAdapter.getCount() == 26 && LocalStore.get("LAST_GROUPS_REFRESH_AT", me.uid) != null);
        assertEquals(app.getString(ResourceLookup.getIdentifier("string", "nakamap_last"), LocalStore.get("LAST_GROUPS_REFRESH_AT", me.uid)),
                list.pullDownComponent.getUpdateTextView().getText().toString());

        // This drains earlier intents so that the next started() returns only the chat opened by
        // the click.
        started();
        // List position 1 opens the newest group, which is adapter item 0, so the ListView has one
        // row before the groups.
        list.listView.performItemClick(null, 1, 0);
        Intent chat = started();
        assertEquals("com.melvodor.libnakamap.activity.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals(newest, chat.getStringExtra("gid"));
        assertEquals(server.url(), chat.getStringExtra("streamHost"));

        // Child 1 of the action bar holds two buttons, one that routes to "/new" and one that
        // opens MenuActivity. The first child of child 0 finishes the screen.
        ViewGroup bar = find(activity, "nakamap_action_bar");
        ((ViewGroup) bar.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("/new", started().getStringExtra("path"));
        ((ViewGroup) bar.getChildAt(1)).getChildAt(1).performClick();
        assertEquals("com.melvodor.nakamap.sdk.activity.MenuActivity", started().getComponent().getClassName());
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedSignUpOrTermsFetchIsShown() throws Exception {
        // With the API unreachable, sign-up fails, and the toast must match FailureTask's
        // communication error text.
        apiUnreachable();
        String error = FailureTask.communicationError(app);
        open(null);
        StreamManagerTest.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The reset clears the first toast, so the second await passes only on a new one.
        ShadowToast.reset();
        System.setProperty("nakamap.api", server.url());
        SessionManager.setCurrentUser(StreamManagerTest.signUp("me"));
        // The user is signed in this time, so this case covers a failed terms fetch instead of a
        // failed sign-up.
        server.terms = null;
        open(null);
        StreamManagerTest.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDetachedGroupListStillPagesIntoTheCache() throws Exception {
        Account me = signedIn();
        for (int i = 0; i < 25; i++) StreamManagerTest.call("createGroup", "token", me.token, "name", "g" + i);
        NakamapActivity activity = open(null);
        GroupListFragment list = groupList(activity);
        StreamManagerTest.await(() -> list.groupAdapter.getCount() == 25);
        // commitNow removes the fragment right away, so the load task below runs on a fragment
        // that is no longer attached.
        activity.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        StreamManagerTest.call("createGroup", "token", me.token, "name", "late");
        // run() loads on the calling thread, and the cache must then hold all 26 groups, including
        // "late", even with no view to update.
        new GroupListLoadTask(list, me).run();
        assertEquals(26, LocalStore.getGroupList("private", me.uid).groups.size());
        apiUnreachable();
        // A second load with the API unreachable on the detached fragment passes as long as it
        // throws nothing.
        new GroupListLoadTask(list, me).run();
    }

    @Test
    public void everyFifthOpenOffersTheChatApp() throws Exception {
        signedIn();
        // Starting the stored counter at 3, the first open shows no offer and the second one does,
        // then resets the stored count to 0.
        LocalStore.put("sdk_group_list_fragment_created_count", 3);
        open(null);
        assertNull(dialog());
        open(null);
        assertEquals(app.getString(ResourceLookup.getIdentifier("string", "nakamapsdk_download_nakamap")), text(dialog()));
        assertEquals(0, LocalStore.get("sdk_group_list_fragment_created_count", (Object) null));
        // This drains earlier intents so that pressing the positive button yields only the
        // store-page intent checked by its data string.
        started();
        press(dialog(), "positive");
        assertEquals("http://play.google.com/store/apps/details?id=com.melvodor.nakamap", started().getDataString());
    }

    @Test
    public void appLinksBindOrBroadcastAndClose() throws Exception {
        // A bind link finishes the screen at once and stores ssoBound as TRUE.
        NakamapActivity bind = open(new Intent(Intent.ACTION_VIEW, Uri.parse("nakamapapp-game://bind/finished?success")));
        assertTrue(bind.isFinishing());
        assertEquals(Boolean.TRUE, SessionManager.get("ssoBound", null));

        List<String> links = new ArrayList<String>();
        NakamapBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                links.add(intent.getStringExtra("app_link_data"));
            }
        }, new IntentFilter("app_link_clicked"));
        started();
        // The path is percent-decoded before the broadcast, so "item%3D5" arrives as "item=5". The
        // screen then finishes and starts the home route "/" with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse("nakamapapp-game://app/item%3D5"))).isFinishing());
        assertEquals("[item=5]", links.toString());
        Intent home = started();
        assertEquals("/", home.getStringExtra("path"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A link with another scheme still finishes the screen but sends no broadcast, so the list
        // keeps its one entry.
        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse("nakamapapp-other://app/x"))).isFinishing());
        assertEquals(1, links.size());
    }

    @Test
    public void aPendingGroupIsJoinedAfterTheTermsOrNotFound() throws Exception {
        // No user exists yet, so the terms dialog comes first. Accepting it goes on to join the
        // group found by its ex id and opens its chat with the pending message.
        open(new Intent().putExtra("pending_group_ex_id", "ev1").putExtra("pending_group_name", "Event").putExtra("pending_message", "hi"));
        StreamManagerTest.await(() -> dialog() != null);
        started();
        press(dialog(), "positive");
        // peek leaves the intent in the queue so that started() can return it on the next line.
        StreamManagerTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = started();
        assertEquals("/chat", chat.getStringExtra("path"));
        assertEquals("hi", chat.getStringExtra("EXTRA_MESSAGE"));
        // The group's detail is cached under the new user, with the name passed in
        // pending_group_name.
        assertEquals("Event", LocalStore.getGroupDetail(chat.getStringExtra("gid"), SessionManager.getCurrent().uid).getName());

        // Clearing the flag brings the terms dialog back, so the second pending join also waits
        // for acceptance.
        SessionManager.putValue("hasAcceptedTermsOfUse", null);
        open(new Intent().putExtra("pending_group_ex_id", "nothing"));
        StreamManagerTest.await(() -> dialog() != null);
        press(dialog(), "positive");
        StreamManagerTest.await(() -> dialog() != null);
        // An ex id the server does not know ends in an error dialog showing the not-exist string.
        assertEquals(app.getString(ResourceLookup.getIdentifier("string", "nakamapsdk_error_group_with_specified_exid_does_not_exist")), text(dialog()));
    }

    @Test
    public void anUnknownTokenClosesTheScreen() throws Exception {
        // The account is built locally with a token the server has never issued, and terms are
        // marked accepted, so the screen goes straight to loading and finishes when the server
        // refuses it.
        SessionManager.setCurrentUser(new Account(new JSONObject().put("uid", "u1").put("token", "unknown")));
        SessionManager.putValue("hasAcceptedTermsOfUse", Boolean.TRUE);
        NakamapActivity activity = open(null);
        StreamManagerTest.await(() -> activity.isFinishing());
    }
}
