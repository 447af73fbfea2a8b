/*
 * Drives the group and invitation flows end to end under Robolectric against the chat server that
 * ChatServerCase provides. Server calls set up accounts and groups. Each screen is built from the
 * intent the previous one started, and results are checked on screen and again through server
 * calls. Every step follows the same rhythm with the helpers from FirstScreensTest and
 * StreamManagerTest: drain pending intents with started(), act, then read the next started intent,
 * and await asynchronous work rather than sleep. openLink and runOpener wrap the two entry screens
 * that close themselves, so a test carries on from whatever screen they launched.
 */
package com.melvodor.nakamap.sdk;

import static com.melvodor.nakamap.sdk.FirstScreensTest.dialog;
import static com.melvodor.nakamap.sdk.FirstScreensTest.find;
import static com.melvodor.nakamap.sdk.FirstScreensTest.press;
import static com.melvodor.nakamap.sdk.FirstScreensTest.started;
import static com.melvodor.nakamap.sdk.FirstScreensTest.text;
import static com.melvodor.nakamap.sdk.StreamManagerTest.await;
import static com.melvodor.nakamap.sdk.StreamManagerTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;
import com.melvodor.libnakamap.activity.invitation.InvitationActivity;
import com.melvodor.nakamap.sdk.activity.NakamapActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating a group from the group list ("/new"), invitation links (InvitationActivity, then the
 * first screen's invitation dialog), and the host app opening its own group (Nakamap.openGroup).
 */
public class GroupsAndInvitationsTest extends ChatServerCase {

    /**
     * Resolves a string resource by its name through ResourceLookup, so expected dialog texts
     * follow the app's resources instead of copied literals.
     */
    String string(String name) {
        return app.getString(ResourceLookup.getIdentifier("string", name));
    }

    /** A user of this app (client id game), whose invite links the app opens. */
    static Account inviter() throws Exception {
        // Creates a second account under client id "game" with signUpFree. The MemberResult's user
        // carries the uid and token that later server calls and invite links need.
        return ((ResponseParsers.MemberResult) call("signUpFree", "client_id", "game", "install_id", "friend",
                "signature", "s", "name", "friend")).user;
    }

    /** Opens the link as the system does: the activity its intent resolves to. */
    InvitationActivity openLink(String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Exactly one resolving activity means the manifest routes the link to InvitationActivity
        // alone, as the system would without a chooser.
        List<ResolveInfo> screens = app.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, screens.size());
        assertEquals(InvitationActivity.class.getName(), screens.get(0).activityInfo.name);
        InvitationActivity activity = Robolectric.buildActivity(InvitationActivity.class, link).setup().get();
        // The screen first asks for confirmation. Pressing positive starts asynchronous handling,
        // and waiting for isFinishing lets the caller's next started() see the screen that
        // handling opened.
        assertEquals(string("nakamap_invitation_received"), text(dialog()));
        // Drains intents started so far, so that only what follows the press is left for the
        // caller.
        started();
        press(dialog(), "positive");
        await(() -> activity.isFinishing());
        return activity;
    }

    @Test
    public void aNamedGroupIsCreatedListedAndItsChatOpens() throws Exception {
        Account me = FirstScreensTest.signedIn();
        // A one-to-one chat with the inviter puts exactly one group, titled with the inviter's
        // name "friend", in the list before the new group is made.
        call("startChat", "token", me.token, "user", inviter().uid);
        ActivityController<NakamapActivity> home = Robolectric.buildActivity(NakamapActivity.class).setup();
        GroupListFragment list = (GroupListFragment) home.get().getSupportFragmentManager()
                .findFragmentById(ResourceLookup.getIdentifier("id", "nakamap_sdk_group_list_container"));
        // The list fills asynchronously from the server, so its count is awaited rather than read
        // at once.
        await(() -> list.groupAdapter.getCount() == 1);
        assertEquals("friend", list.groupAdapter.getGroupItem(0).title.toString());

        started();
        ((ViewGroup) ((ViewGroup) find(home.get(), "nakamap_action_bar")).getChildAt(1)).getChildAt(0).performClick();
        Intent intent = started();
        assertEquals(CreateNewGroupActivity.class.getName(), intent.getComponent().getClassName());
        CreateNewGroupActivity form = Robolectric.buildActivity(CreateNewGroupActivity.class, intent).setup().get();
        ((EditText) find(form, "nakamap_create_new_group_name")).setText("Raid team");
        form.createButton.performClick();
        // Right after the click the button is disabled and the progress dialog shows, which blocks
        // a second submission while the request runs.
        assertFalse(form.createButton.isEnabled());
        assertTrue(CreateNewGroupActivity.getProgressDialog(form).isShowing());
        await(() -> form.isFinishing());
        assertFalse(CreateNewGroupActivity.getProgressDialog(form).isShowing());

        // On success the form closes itself and starts the chat for the new group, passing the
        // test server's URL as the stream host.
        Intent chat = started();
        assertEquals("com.melvodor.libnakamap.activity.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals(server.url(), chat.getStringExtra("streamHost"));
        String gid = chat.getStringExtra("gid");
        // The name is checked on the server with fetchMembers, not in the local list, so the group
        // is known to exist remotely.
        ResponseParsers.StampResult created = (ResponseParsers.StampResult) call("fetchMembers", "token", me.token, "uid", gid);
        assertEquals("Raid team", created.group.name);

        // Pausing and resuming the home screen makes the list reload. The new group then sits at
        // index 0, ahead of the older one-to-one chat.
        home.pause().resume();
        await(() -> list.groupAdapter.getCount() == 2);
        assertEquals("Raid team", list.groupAdapter.getGroupItem(0).title.toString());
    }

    @Test
    public void aRefusedOrUnreachedFirstStepGivesTheFormBack() throws Exception {
        FirstScreensTest.signedIn();
        // With no name entered, the server refuses. The form shows the server's message as a
        // toast, enables its button again and hides the progress dialog.
        CreateNewGroupActivity form = Robolectric.buildActivity(CreateNewGroupActivity.class).setup().get();
        form.createButton.performClick();
        await(() -> form.createButton.isEnabled());
        assertEquals("name is required", ShadowToast.getTextOfLatestToast());
        assertFalse(CreateNewGroupActivity.getProgressDialog(form).isShowing());

        // Here the request fails before any answer arrives. The form must still recover in the
        // same way, stay open and start nothing.
        apiUnreachable();
        ((EditText) find(form, "nakamap_create_new_group_name")).setText("Raid team");
        form.createButton.performClick();
        assertFalse(form.createButton.isEnabled());
        await(() -> form.createButton.isEnabled());
        assertFalse(CreateNewGroupActivity.getProgressDialog(form).isShowing());
        assertFalse(form.isFinishing());
        assertNull(started());
    }

    @Test
    public void aGroupInvitationLinkJoinsTheGroupAfterTheTerms() throws Exception {
        Account inviter = inviter();
        String gid = ((ResponseParsers.GroupMemberResult) call("createGroup", "token", inviter.token, "name", "Guild")).group.getUid();
        // The invite URL comes from the server's requestInviteUrl, so the test follows whatever
        // link format the server issues.
        String url = ((ResponseParsers.NoticeResult) call("requestInviteUrl", "token", inviter.token, "group", gid)).url;
        openLink(url);
        Intent home = started();
        assertEquals(NakamapActivity.class.getName(), home.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this flag is set, whatever other flags
        // the intent also carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Robolectric.buildActivity(NakamapActivity.class, home).setup();
        // This user never signed in, so the terms dialog comes first. The join confirmation
        // appears only after the terms are accepted, and pressing it leaves no dialog open.
        await(() -> dialog() != null);
        assertEquals(server.terms, text(dialog()));
        press(dialog(), "positive");
        assertEquals(string("nakamap_invitation_join_group"), text(dialog()));
        press(dialog(), "positive");
        assertNull(dialog());
        // A member count of 2 (the inviter plus the new user) is awaited on the server, because
        // the join runs asynchronously.
        await(() -> ((ResponseParsers.StampResult) call("fetchMembers", "token", inviter.token, "uid", gid)).group.memberCount == 2);
    }

    @Test
    public void aUserInvitationAddsTheInviterAndCancelOnlyCloses() throws Exception {
        // Signing in first skips the terms, so the invitation dialog is the first one shown.
        Account me = FirstScreensTest.signedIn(), inviter = inviter();
        openLink("nakamapapp-game://invited?uid=" + inviter.uid);
        Intent home = started();

        NakamapActivity declined = Robolectric.buildActivity(NakamapActivity.class, home).setup().get();
        assertEquals(string("nakamap_invitation_add_friend"), text(dialog()));
        press(dialog(), "negative");
        assertNull(dialog());
        assertFalse(declined.isFinishing());
        // After cancel the screen stays open, and the second member of the one-to-one chat still
        // has contactId -1, so nothing was added.
        assertEquals(-1L, ((ResponseParsers.StampResult) call("startChat", "token", me.token, "user", inviter.uid)).group.members.get(1).contactId);

        // A fresh home screen built from the same intent shows the invitation again. The
        // invitation travels in the intent and is not used up by being declined.
        Robolectric.buildActivity(NakamapActivity.class, home).setup();
        press(dialog(), "positive");
        // Accepting changes that member's contactId, which is polled through startChat until it is
        // no longer -1.
        await(() -> ((ResponseParsers.StampResult) call("startChat", "token", me.token, "user", inviter.uid)).group.members.get(1).contactId != -1L);
    }

    /** Runs the opener screen that Nakamap.openGroup started until it closes; the last screen it opened. */
    Intent runOpener() throws Exception {
        Intent intent = started();
        assertEquals(GroupOpener.class.getName(), intent.getComponent().getClassName());
        GroupOpener opener = Robolectric.buildActivity(GroupOpener.class, intent).setup().get();
        await(() -> opener.isFinishing());
        // The opener's own started intent is taken from the shadow application's queue before
        // started() drains the rest, so the caller gets the screen the opener launched.
        Intent last = shadowOf(app).getNextStartedActivity();
        started();
        return last;
    }

    @Test
    public void theHostOpensItsGroupByExIdWithANameAndItsChatOpens() throws Exception {
        Account me = FirstScreensTest.signedIn();
        // With a name given, openGroup ends in the group's chat, and the name is kept in
        // LocalStore's group detail for this user.
        Nakamap.openGroup("guild-42", "Guild 42", "Hello!");
        Intent chat = runOpener();
        assertEquals("com.melvodor.libnakamap.activity.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals("Guild 42", LocalStore.getGroupDetail(chat.getStringExtra("gid"), me.uid).getName());
    }

    @Test
    public void beforeTheTermsTheListWaitsWithTheGroupWithoutANameItOpensOrIsNotFound() throws Exception {
        // Before the terms are accepted, no group is opened. Home starts instead, carrying the ex
        // id and message as pending extras for later.
        Nakamap.openGroup("guild-42", null, "Hello!");
        Intent home = started();
        assertEquals(NakamapActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("guild-42", home.getStringExtra("pending_group_ex_id"));
        assertEquals("Hello!", home.getStringExtra("pending_message"));

        // Another account creates the group for "guild-42" with a name, so the later open without
        // a name has a group to find.
        String gid = ((ResponseParsers.GroupJoinResponse) call("joinGroup", "token", inviter().token,
                "group_ex_id", "guild-42", "name", "Guild 42")).group.uid;
        FirstScreensTest.signedIn();
        // Opening an existing ex id without a name reaches that group's chat, started with
        // FLAG_ACTIVITY_CLEAR_TOP.
        Nakamap.openGroup("guild-42", null, null);
        Intent chat = runOpener();
        assertEquals(gid, chat.getStringExtra("gid"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, chat.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // An unknown ex id with an empty name cannot be created. The opener falls back to home
        // with the invalid-ex-id flag, and home then shows the not-found dialog.
        Nakamap.openGroup("nothing", "", null);
        home = runOpener();
        assertTrue(home.getBooleanExtra("tried_to_open_invalid_group_exid_without_name", false));
        Robolectric.buildActivity(NakamapActivity.class, home).setup();
        assertEquals(string("nakamapsdk_error_group_with_specified_exid_does_not_exist"), text(dialog()));
    }

    @Test
    public void aLinkOfAnotherKindOnlyCloses() throws Exception {
        // A link with a path other than an invitation still asks for confirmation, then closes
        // without starting any screen.
        InvitationActivity other = Robolectric.buildActivity(InvitationActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("nakamapapp-game://app/x"))).setup().get();
        started();
        press(dialog(), "positive");
        await(() -> other.isFinishing());
        assertNull(started());
    }
}
