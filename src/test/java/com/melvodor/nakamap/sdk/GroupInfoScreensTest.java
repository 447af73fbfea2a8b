/*
 * Robolectric tests of the group info screen (ChatGroupInfoActivity) and the member list
 * (ChatMemberActivity), reached through a group's chat. The setup signs up two accounts and makes
 * "me" the current user with terms accepted. info() routes to a chat through Navigator, taps its
 * info button and builds the info activity from the intent that was started; the small helpers
 * then read and tap that screen. Groups are prepared and checked straight through ApiClient via
 * ApiClientTest.call, so each test compares what the screen shows or stores in LocalStore and
 * SessionManager with what the server holds. Because every helper that opens a screen uses up the
 * started-activity queue, the order of started() calls matters.
 */
package com.melvodor.nakamap.sdk;

import static com.melvodor.nakamap.sdk.ApiClientTest.call;
import static com.melvodor.nakamap.sdk.ApiClientTest.createGroup;
import static com.melvodor.nakamap.sdk.ApiClientTest.signUp;
import static com.melvodor.nakamap.sdk.ChatScreensTest.idleUntil;
import static com.melvodor.nakamap.sdk.FirstScreensTest.dialog;
import static com.melvodor.nakamap.sdk.FirstScreensTest.find;
import static com.melvodor.nakamap.sdk.FirstScreensTest.press;
import static com.melvodor.nakamap.sdk.FirstScreensTest.started;
import static com.melvodor.nakamap.sdk.ProfileScreenTest.content;
import static com.melvodor.nakamap.sdk.ProfileScreenTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.nakamap.sdk.activity.NakamapActivity;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The group info and member screens, opened from the info button of a chat opened by its route,
 * against the chat API stand-in.
 */
public class GroupInfoScreensTest extends ChatServerCase {
    /**
     * me is the current user unless a test switches it; other acts as a group owner or a second
     * member.
     */
    Account me, other;
    ChatGroupInfoActivity info;
    /**
     * The controller is kept so a test can drive the info screen through pause, stop and resume.
     */
    ActivityController<ChatGroupInfoActivity> infoController;

    @Before
    public void start() throws Exception {
        me = signUp("me");
        other = signUp("other");
        SessionManager.setCurrentUser(me);
        SessionManager.putValue("hasAcceptedTermsOfUse", Boolean.TRUE);
        // This drains any intents started during setup so the first open sees only its own.
        started();
    }

    <T extends Activity> ActivityController<T> open(Class<T> type) {
        // The last started intent must target the given class, and the activity is built from that
        // same intent so that its extras reach the screen. If nothing was started, intent is null
        // and getComponent throws.
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The group's chat by its route, then its info button; waits for the members strip. */
    ChatGroupInfoActivity info(GroupDetailValue group) throws Exception {
        // The queue is cleared so that open(ChatActivity.class) checks only the intent started by
        // Navigator.
        started();
        Bundle args = new Bundle();
        args.putString("path", "/chat");
        args.putString("gid", group.getUid());
        args.putString("streamHost", group.getStreamHost());
        Navigator.open(args);
        ChatActivity chat = open(ChatActivity.class).get();
        // The chat must finish loading, which shows as a non-null adapter, before its info button
        // is tapped.
        idleUntil(() -> ChatActivity.getChatAdapter(chat) != null);
        find(chat, "nakamap_chat_info").performClick();
        info = (infoController = open(ChatGroupInfoActivity.class)).get();
        // The owner row gets its text only after the members fetch, so a non-empty first line
        // marks the screen as loaded.
        idleUntil(() -> line(row("nakamap_group_info_owner"), 0).length() > 0);
        return info;
    }

    ListRow row(String id) {
        return find(info, id);
    }

    static String line(ListRow row, int line) {
        // Component 1 of a ListRow is a ViewGroup of text lines, and line picks the child by
        // index.
        return ((TextView) ((ViewGroup) row.getComponent(1)).getChildAt(line)).getText().toString();
    }

    void tap(String rowId) {
        // The tap goes to the row's inner area view, which holds the click handling, not to the
        // row itself.
        row(rowId).findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).performClick();
    }

    String text(String id) {
        return ((TextView) find(info, id)).getText().toString();
    }

    String string(String name) {
        return app.getString(ResourceLookup.getIdentifier("string", name));
    }

    void enter(String value) {
        ((EditText) content(dialog())).setText(value);
        press(dialog(), "positive");
    }

    void choose(int item) {
        // The idle before the click lets the menu dialog finish showing, and the idle after lets
        // the chosen item's handler run. Position and id are both the item index.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) content(dialog())).performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    GroupInfoValue group(Account viewer, GroupDetailValue g) throws Exception {
        // This reads the group as the server reports it to the viewer, which tests use to confirm
        // that a change reached the server.
        return ((ResponseParsers.StampResult) call(ApiClient::fetchMembers, "token", viewer.token, "uid", g.getUid())).group;
    }

    boolean checked(String rowId) {
        // Part view 2 of a settings row is its CheckBox.
        return ((CheckBox) row(rowId).getPartView(2)).isChecked();
    }

    @Test
    public void infoShowsTheGroupItsOwnerAndMembers() throws Exception {
        // other owns the group and me only joins it, so the screen shows leave and report but
        // hides remove and the icon change; 2 members means the owner and me.
        GroupDetailValue g = createGroup(other, "Hikers", true);
        call(ApiClient::updateGroup, "token", other.token, "uid", g.getUid(), "description", "Hills");
        call(ApiClient::joinGroup, "token", me.token, "uid", g.getUid());
        info(g);
        assertEquals("Hikers", text("nakamap_group_info_name"));
        assertEquals("Hills", text("nakamap_group_info_description"));
        assertEquals("other", line(row("nakamap_group_info_owner"), 0));
        assertEquals("2 members", ((TextView) row("nakamap_group_info_members").getComponent(1)).getText().toString());
        assertEquals(2, ((ViewGroup) find(info, "nakamap_group_info_members_strip")).getChildCount());
        assertEquals(View.VISIBLE, row("nakamap_group_info_leave").getVisibility());
        assertEquals(View.GONE, row("nakamap_group_info_remove").getVisibility());
        assertEquals(View.VISIBLE, row("nakamap_group_info_accuse").getVisibility());
        // Both notice settings start checked for a group not yet changed.
        assertTrue(checked("nakamap_group_info_friends_notice") && checked("nakamap_group_info_news_notice"));
        assertEquals(View.GONE, find(info, "nakamap_group_info_change_icon").getVisibility());
        find(info, "nakamap_group_info_close").performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void theOwnerRenamesDescribesAndChangesTheIconAnotherMemberMayNot() throws Exception {
        GroupDetailValue g = createGroup(me, "Old", false);
        info(g);
        // In edit mode the owner sees the change icon control, which is hidden for a plain member.
        find(info, "nakamap_group_info_edit").performClick();
        assertEquals(View.VISIBLE, find(info, "nakamap_group_info_change_icon").getVisibility());
        find(info, "nakamap_group_info_name").performClick();
        enter("New");
        idleUntil(() -> "New".equals(text("nakamap_group_info_name")));
        // A successful rename updates both the label and the cached group detail.
        assertEquals("New", LocalStore.getGroupDetail(g.getUid(), me.uid).getName());
        find(info, "nakamap_group_info_description").performClick();
        enter("About us");
        idleUntil(() -> "About us".equals(text("nakamap_group_info_description")));
        assertEquals("About us", group(me, g).detail.getDescription());

        find(info, "nakamap_group_info_change_icon").performClick();
        // Item 1 of the picture menu starts a gallery request with ACTION_GET_CONTENT. The test
        // answers with a file URI, then waits until the cached icon URL points at the server's
        // /images/ path and matches the server's value.
        choose(1);
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File chosen = picture(File.createTempFile("icon", ".png"), 0xFF0000);
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        idleUntil(() -> LocalStore.getGroupDetail(g.getUid(), me.uid).getIconUrl().startsWith(server.url() + "/images/"));
        assertEquals(group(me, g).detail.getIconUrl(), LocalStore.getGroupDetail(g.getUid(), me.uid).getIconUrl());

        // The current user becomes other, who joins a group that me owns. Other's rename is
        // refused with the server's toast, and the name stays unchanged both on screen and on the
        // server.
        SessionManager.setCurrentUser(other);
        GroupDetailValue theirs = createGroup(me, "Mine", true);
        call(ApiClient::joinGroup, "token", other.token, "uid", theirs.getUid());
        info(theirs);
        find(info, "nakamap_group_info_edit").performClick();
        find(info, "nakamap_group_info_name").performClick();
        enter("Taken");
        idleUntil(() -> "only the owner may do this".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mine", text("nakamap_group_info_name"));
        assertEquals("Mine", group(me, theirs).name);
    }

    @Test
    public void theWallpaperComesFromAPhotoAndIsRestored() throws Exception {
        GroupDetailValue g = createGroup(me, "Walls", false);
        info(g);
        find(info, "nakamap_group_info_edit").performClick();
        find(info, "nakamap_group_info_change_wallpaper").performClick();
        // Item 0 starts the camera with an EXTRA_OUTPUT URI. The test writes the picture to that
        // path and returns OK with no data, so the screen must read the file from the path it
        // chose.
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0x00FF00);
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idleUntil(() -> !LocalStore.getGroupInfo(g.getUid(), me.uid).wallpaper.isEmpty());
        assertEquals(group(me, g).wallpaper, LocalStore.getGroupInfo(g.getUid(), me.uid).wallpaper);

        // With a wallpaper set, the button offers a new picture or the default.
        View change = find(info, "nakamap_group_info_change_wallpaper");
        change.performClick();
        ListView menu = (ListView) content(dialog());
        assertEquals(string("nakamap_select_picture"), menu.getItemAtPosition(0));
        assertEquals(string("nakamap_restore_defaults"), menu.getItemAtPosition(1));
        // When a wallpaper is set, item 1 restores the default, which clears the wallpaper to ""
        // in the cache and on the server.
        choose(1);
        idleUntil(() -> LocalStore.getGroupInfo(g.getUid(), me.uid).wallpaper.isEmpty());
        assertEquals("", group(me, g).wallpaper);
    }

    @Test
    public void noticesAreTurnedOffAndOnForOneGroupOnly() throws Exception {
        GroupDetailValue a = createGroup(me, "A", false), b = createGroup(me, "B", false);
        info(a);
        tap("nakamap_group_info_friends_notice");
        idleUntil(() -> !checked("nakamap_group_info_friends_notice"));
        assertFalse(SessionManager.getGroupSetting("RECIVE_FRIENDS_NOTICE_ENABLED", a.getUid(), true));
        tap("nakamap_group_info_news_notice");
        idleUntil(() -> !checked("nakamap_group_info_news_notice"));
        tap("nakamap_group_info_news_notice");
        idleUntil(() -> checked("nakamap_group_info_news_notice"));
        assertTrue(SessionManager.getGroupSetting("RECIVE_NEWS_NOTICE_ENABLED", a.getUid(), false));
        // Opening group b shows its notices still on, and reopening a shows them still off, so the
        // setting is kept per group uid.
        info(b);
        assertTrue(checked("nakamap_group_info_friends_notice"));
        info(a);
        assertFalse(checked("nakamap_group_info_friends_notice"));

        // Refused (the group is gone): the box stays and the progress closes.
        call(ApiClient::removeGroup, "token", me.token, "uid", a.getUid());
        tap("nakamap_group_info_news_notice");
        idleUntil(() -> "group not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(checked("nakamap_group_info_news_notice"));
    }

    @Test
    public void theInviteUrlIsCopiedAndTheGroupReported() throws Exception {
        GroupDetailValue g = createGroup(me, "Open", true);
        info(g);
        tap("nakamap_group_info_invite");
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Activity.CLIPBOARD_SERVICE);
        idleUntil(clipboard::hasPrimaryClip);
        // The copied invite URL ends with the group's uid as its group parameter.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("group=" + g.getUid()));
        assertEquals(string("nakamap_group_info_invite_copied"), ShadowToast.getTextOfLatestToast());

        tap("nakamap_group_info_accuse");
        // The report dialog takes a reason, and the server records one report holding the group
        // uid and that reason.
        enter("spam");
        idleUntil(() -> string("nakamap_reported").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(g.getUid(), server.reports().get(0).optString("group"));
        assertEquals("spam", server.reports().get(0).optString("reason"));
        tap("nakamap_group_info_accuse");
        // Cancelling a second report closes the dialog and sends nothing, so the server still has
        // one report.
        press(dialog(), "negative");
        assertNull(dialog());
        assertEquals(1, server.reports().size());
    }

    @Test
    public void aMemberLeavesTheOwnerDeletesAndBothGoBackToTheList() throws Exception {
        GroupDetailValue theirs = createGroup(other, "Theirs", false), mine = createGroup(me, "Mine", false);
        createGroup(me, "Kept", false);
        // This call makes me a member of theirs; after me leaves, the server count drops to 1.
        call(ApiClient::invite, "token", me.token, "uid", other.uid, "group", theirs.getUid());
        info(theirs);
        ListRow leave = row("nakamap_group_info_leave");
        tap("nakamap_group_info_leave");
        // While the confirm dialog is up the leave row is disabled; cancelling enables it again.
        assertFalse(leave.isEnabled());
        press(dialog(), "negative");
        assertTrue(leave.isEnabled());
        tap("nakamap_group_info_leave");
        press(dialog(), "positive");
        // After leaving, the list shows only my own groups, newest first: "Kept" and then "Mine".
        home("Kept", "Mine");
        assertEquals(1, group(other, theirs).memberCount);

        info(mine);
        // The owner cannot leave, so only remove is offered. After removal, fetchMembers on the
        // group answers 404.
        assertEquals(View.GONE, row("nakamap_group_info_leave").getVisibility());
        tap("nakamap_group_info_remove");
        press(dialog(), "positive");
        home("Kept");
        assertEquals(404, ApiClientTest.send(ApiClient::fetchMembers, "token", me.token, "uid", mine.getUid()).code);
    }

    /** Waits for the group list the screen went back to, with those groups. */
    void home(String... names) throws Exception {
        // A one-element array lets the lambda store the intent it found for use after the wait.
        Intent[] home = new Intent[1];
        idleUntil(() -> (home[0] = started()) != null);
        assertEquals(NakamapActivity.class.getName(), home[0].getComponent().getClassName());
        // Back then leaves the app: the group's screens above the list are closed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        GroupListFragment list = (GroupListFragment) Robolectric.buildActivity(NakamapActivity.class, home[0]).setup().get()
                .getSupportFragmentManager().findFragmentById(ResourceLookup.getIdentifier("id", "nakamap_sdk_group_list_container"));
        // The list must hold exactly these groups, in the order given.
        idleUntil(() -> list.groupAdapter != null && list.groupAdapter.getCount() == names.length);
        for (int i = 0; i < names.length; i++) assertEquals(names[i], list.groupAdapter.getGroupItem(i).title.toString());
    }

    @Test
    public void aGroupGoneOrLeftClosesItsInfo() throws Exception {
        GroupDetailValue g = createGroup(other, "Closed", false);
        call(ApiClient::invite, "token", me.token, "uid", other.uid, "group", g.getUid());
        info(g);
        // Removed from it meanwhile: the members fetch on return is refused.
        call(ApiClient::kickMember, "token", other.token, "uid", g.getUid(), "target_user", me.uid);
        // Going through the lifecycle to resume makes the screen fetch members again. The refusal
        // closes it, removes the cached detail and starts the group list.
        infoController.pause().stop().restart().start().resume();
        idleUntil(info::isFinishing);
        assertNull(LocalStore.getGroupDetail(g.getUid(), me.uid));
        assertEquals(NakamapActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void membersPageInAHundredAtATimeOpenProfilesAndDropThoseWhoLeave() throws Exception {
        GroupDetailValue g = createGroup(me, "Crowd", false);
        StringBuilder users = new StringBuilder(other.uid);
        // other plus 100 new accounts join a group owned by me, which gives 102 members. The first
        // page shows 100, and selecting row 99 then idling for a second loads the last 2.
        for (int i = 0; i < 100; i++) users.append(',').append(signUp("m" + i).uid);
        call(ApiClient::getGroupMembers, "token", me.token, "uid", g.getUid(), "users", users.toString());
        info(g);
        tap("nakamap_group_info_members");
        ChatMemberActivity members = open(ChatMemberActivity.class).get();
        ChatMemberAdapter adapter = ChatMemberActivity.getAdapter(members);
        idleUntil(() -> adapter.getCount() == 100);
        assertEquals("102 members", ((TextView) find(members, "nakamap_chat_member_title")).getText().toString());
        ListView list = find(members, "nakamap_chat_member_list");
        list.setSelection(99);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> adapter.getCount() == 102);
        // A separate adapter with one account that has latitude and longitude checks that the
        // row's location status area is visible.
        ChatMemberAdapter located = new ChatMemberAdapter(members);
        located.addMembers(Collections.singletonList(new Account(new JSONObject().put("uid", "p").put("latitude", 35.6).put("longitude", 139.7))));
        View place = located.getView(0, null, list).findViewById(ResourceLookup.getIdentifier("id", "nakamap_chat_member_location_status_text"));
        assertEquals(View.VISIBLE, ((View) place.getParent()).getVisibility());

        Account member = adapter.getMember(1);
        // Clicking a member opens ProfileActivity with that member's uid and the group uid as
        // extras.
        list.performItemClick(null, 1, 1);
        Intent profile = started();
        assertEquals("com.melvodor.libnakamap.activity.profile.ProfileActivity", profile.getComponent().getClassName());
        assertEquals(member.uid, profile.getStringExtra("ARGS_USER_UID"));
        assertEquals(g.getUid(), profile.getStringExtra("ARGS_GROUP_UID"));

        // The wait for two open server streams comes before the quit. The member count then falls
        // to 101, and the title changes, with no further action from the test.
        idleUntil(() -> server.streams() == 2);
        call(ApiClient::quitGroup, "token", other.token, "uid", g.getUid());
        idleUntil(() -> adapter.getCount() == 101);
        assertEquals("101 members", ((TextView) find(members, "nakamap_chat_member_title")).getText().toString());
        find(members, "nakamap_chat_member_close").performClick();
        assertTrue(members.isFinishing());
    }
}
