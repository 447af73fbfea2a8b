/*
 * Exercises ProfileActivity against ChatServerCase's server in several cases: another user's
 * profile opened through ProfileActivity.startProfile, one's own opened from MenuActivity's
 * account row, adding a friend, starting a chat, the trash menu, and a failed load. start signs in
 * "me" and signs up bob. Each test then builds the activity with Robolectric from the intent
 * startProfile queued and waits until the name field fills. Dialogs are driven through helpers
 * shared from FirstScreensTest. Outcomes are checked both on screen and through direct API calls
 * (call, detail), so the server state is confirmed, not only the views.
 */
package com.melvodor.nakamap.sdk;

import static com.melvodor.nakamap.sdk.FirstScreensTest.dialog;
import static com.melvodor.nakamap.sdk.FirstScreensTest.find;
import static com.melvodor.nakamap.sdk.FirstScreensTest.press;
import static com.melvodor.nakamap.sdk.FirstScreensTest.signedIn;
import static com.melvodor.nakamap.sdk.FirstScreensTest.started;
import static com.melvodor.nakamap.sdk.StreamManagerTest.await;
import static com.melvodor.nakamap.sdk.StreamManagerTest.call;
import static com.melvodor.nakamap.sdk.StreamManagerTest.signUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.nakamap.sdk.activity.MenuActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile screen: one's own from the menu's account row, another user's from a group's member
 * list (ProfileActivity.startProfile, as the list calls it).
 */
public class ProfileScreenTest extends ChatServerCase {
    Account me, bob;
    ProfileActivity profile;

    @Before
    public void start() throws Exception {
        me = signedIn();
        bob = signUp("bob");
        started();
    }

    /** Opens the profile the intent names and waits for its load. */
    ProfileActivity open(Intent intent) throws Exception {
        // Fails early if the queued intent is for some other screen, before Robolectric builds it.
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The name field stays empty until the user's detail has loaded, so a non-empty name marks
        // the end of the load.
        await(() -> text("nakamap_profile_name").length() > 0);
        return profile;
    }

    ProfileActivity openBob(String groupUid) throws Exception {
        // The groupUid is the group whose member list the profile was opened from; it decides
        // ARGS_CAN_KICK, as the tests below show.
        ProfileActivity.startProfile(me, bob, groupUid);
        return open(started());
    }

    String text(String id) {
        return ((TextView) find(profile, id)).getText().toString();
    }

    String string(String name) {
        // Resource IDs are looked up by type and name at run time through ResourceLookup, not
        // through a generated R class.
        return app.getString(ResourceLookup.getIdentifier("string", name));
    }

    static View content(CustomDialog dialog) {
        // CustomDialog holds its body as the first child of nakamap_custom_dialog_content, so the
        // trash menu's ListView and the text field are both found there.
        return ((ViewGroup) dialog.findViewById(ResourceLookup.getIdentifier("id", "nakamap_custom_dialog_content"))).getChildAt(0);
    }

    /** Shows the trash menu: its items. */
    List<String> trashMenu() {
        find(profile, "nakamap_profile_trash").performClick();
        ListView list = (ListView) content(dialog());
        List<String> items = new ArrayList<String>();
        // Items are read through the adapter's positions, so the list does not need to be laid out
        // for them to be counted.
        for (int i = 0; i < list.getCount(); i++) items.add((String) list.getItemAtPosition(i));
        return items;
    }

    void choose(String item) {
        // Idling first lets the dialog opened by the previous click show. Idling after the click
        // runs the work the item's handler posted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) content(dialog());
        for (int i = 0; i < list.getCount(); i++) {
            // The view is passed as null, and position and id are both i. An item is matched by
            // equals on its label, so a duplicated label would be clicked twice.
            if (list.getItemAtPosition(i).equals(item)) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the dialog's text field and presses OK. */
    void enter(String value) {
        CustomDialog dialog = dialog();
        ((EditText) content(dialog)).setText(value);
        press(dialog, "positive");
    }

    PublicGroupList detail(Account viewer, Account user) throws Exception {
        // The detail is fetched as seen by viewer, which is why contactId differs between
        // detail(me, bob) and bob's own view.
        return ((ResponseParsers.SessionResult) call("getUserDetail", "token", viewer.token, "user", user.uid)).userDetail;
    }

    /**
     * A 4x3 PNG with one pixel coloured. Each upload uses a different colour, so the byte
     * comparisons below tell the icon, the photo and the cover apart.
     */
    static File picture(File file, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, rgb);
        ImageIO.write(image, "png", file);
        return file;
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole stored file back, so the test compares the uploaded bytes exactly
            // and not just that a URL exists.
            return in.readAllBytes();
        }
    }

    @Test
    public void anotherUsersProfileShowsTheUserAndPublicGroups() throws Exception {
        // Bob's description, icon and groups are set before the profile opens, so its first load
        // must already show them.
        call("updateProfile", "token", bob.token, "description", "I like hills");
        File icon = picture(File.createTempFile("icon", ".png"), 0xFF0000);
        call("updateProfileImage", "token", bob.token, "type", "icon", "image", icon.getPath());
        call("createGroup", "token", bob.token, "name", "Hikers", "public", "1");
        // This group is created with public "0", so it must not appear among the profile's groups.
        call("createGroup", "token", bob.token, "name", "Secret", "public", "0");

        // "g-none" names no cached group, so opening from it gives ARGS_CAN_KICK false.
        openBob("g-none");
        Intent sent = profile.getIntent();
        assertEquals(bob.uid, sent.getStringExtra("ARGS_USER_UID"));
        assertFalse(sent.getBooleanExtra("ARGS_CAN_KICK", true));
        assertEquals("bob", text("nakamap_profile_name"));
        assertEquals("I like hills", text("nakamap_profile_description"));
        ViewGroup groups = find(profile, "nakamap_profile_public_groups");
        // Only the public "Hikers" group is listed: one child, not two.
        assertEquals(1, groups.getChildCount());
        assertEquals("Hikers", ((TextView) groups.getChildAt(0)).getText().toString());
        // The icon loads asynchronously into the first child ImageView of the icon container, so
        // the test waits for its drawable.
        await(() -> ((ImageView) ((ViewGroup) find(profile, "nakamap_profile_icon")).getChildAt(0)).getDrawable() != null);
        assertEquals(View.VISIBLE, find(profile, "nakamap_profile_profile_activity_add_friend").getVisibility());
        assertEquals(View.VISIBLE, find(profile, "nakamap_profile_chat").getVisibility());
        // On another user's profile the edit button is absent from the layout (findViewById gives
        // null), not merely hidden.
        assertNull(find(profile, "nakamap_profile_edit"));
        // Not editable: the description's dialog needs edit mode.
        find(profile, "nakamap_profile_description").performClick();
        assertNull(dialog());

        // The first child of the action bar's first child is its back control, and pressing it
        // finishes the profile.
        ViewGroup bar = find(profile, "nakamap_action_bar");
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void ownProfileFromTheMenuIsEditedThere() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The click goes to nakamap_list_row_area inside the account row, which is the row's
        // clickable area.
        find(menu, "nakamap_setting_general_account").findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).performClick();
        open(started());
        assertEquals("me", text("nakamap_profile_name"));
        assertEquals(View.GONE, find(profile, "nakamap_profile_profile_activity_add_friend").getVisibility());
        assertEquals(View.GONE, find(profile, "nakamap_profile_trash").getVisibility());
        find(profile, "nakamap_profile_edit").performClick();

        find(profile, "nakamap_profile_name").performClick();
        enter("Alice");
        // Waits for both the screen and SessionManager's current user, so a rename also updates
        // the session and not only the view.
        await(() -> "Alice".equals(text("nakamap_profile_name")) && "Alice".equals(SessionManager.getCurrentUser().name));
        assertEquals("Alice", detail(me, me).user.name);
        // The menu screen, still open below, shows the new name in its first line once the session
        // changes.
        assertEquals("Alice", ((TextView) find(menu, "nakamap_line_0")).getText().toString());

        find(profile, "nakamap_profile_description").performClick();
        enter("Climbing, mostly");
        await(() -> "Climbing, mostly".equals(text("nakamap_profile_description")));
        assertEquals("Climbing, mostly", detail(me, me).user.description);

        // The icon from a photo taken, the cover from one chosen.
        find(profile, "nakamap_profile_icon").performClick();
        // Taking a photo starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT file URI. The test
        // writes the picture to that path itself, then delivers RESULT_OK with no data intent, as
        // a camera does.
        choose(string("nakamap_select_picture_menu_take_photo"));
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0x00FF00);
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // iconUrl stays empty until the upload completes and the session user is updated.
        await(() -> !SessionManager.getCurrentUser().iconUrl.isEmpty());
        assertEquals(SessionManager.getCurrentUser().iconUrl, detail(me, me).user.iconUrl);
        // The downloaded icon equals the written photo byte for byte, so the image is uploaded
        // unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download(SessionManager.getCurrentUser().iconUrl));

        find(profile, "nakamap_profile_cover").performClick();
        choose(string("nakamap_select_picture_menu_select_photo"));
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File chosen = picture(File.createTempFile("chosen", ".png"), 0x0000FF);
        // Choosing from the gallery returns the picture's URI as the result intent's data, unlike
        // the camera path above.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        await(() -> !detail(me, me).user.coverUrl.isEmpty());
        assertArrayEquals(Files.readAllBytes(chosen.toPath()), download(detail(me, me).user.coverUrl));
        // Loaded again with both pictures, the own profile still offers no add-friend row.
        await(() -> ((ImageView) find(profile, "nakamap_profile_cover")).getDrawable() != null);
        assertEquals(View.GONE, find(profile, "nakamap_profile_profile_activity_add_friend").getVisibility());
    }

    @Test
    public void addAsFriendThenChatOneOnOne() throws Exception {
        openBob(null);
        find(profile, "nakamap_profile_profile_activity_add_friend").findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).performClick();
        // Pressing negative adds nothing; a contactId of -1 means bob is not a contact.
        press(dialog(), "negative");
        assertEquals(-1L, detail(me, bob).user.contactId);
        find(profile, "nakamap_profile_profile_activity_add_friend").findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).performClick();
        press(dialog(), "positive");
        // After the positive choice the add-friend row hides once the server has accepted the
        // request.
        await(() -> find(profile, "nakamap_profile_profile_activity_add_friend").getVisibility() == View.GONE);
        assertTrue(detail(me, bob).user.contactId != -1L);

        find(profile, "nakamap_profile_chat").performClick();
        // The chat is started only after a server reply, so the test waits until an activity is
        // queued.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = started();
        assertEquals("com.melvodor.libnakamap.activity.chat.ChatActivity", chat.getComponent().getClassName());
        // Bob starting a chat with me returns the same one-to-one group, so its uid and streamHost
        // must match the opened chat's extras.
        ResponseParsers.StampResult direct = (ResponseParsers.StampResult) call("startChat", "token", bob.token, "user", me.uid);
        assertEquals(direct.group.uid, chat.getStringExtra("gid"));
        assertEquals(direct.group.streamHost, chat.getStringExtra("streamHost"));
    }

    @Test
    public void trashMenuOffersWhatTheViewerMayDo() throws Exception {
        // A group of mine that bob is in, as its chat caches it: only its owner may remove him.
        String gid = ((ResponseParsers.GroupMemberResult) call("createGroup", "token", me.token, "public", "1")).group.getUid();
        call("joinGroup", "token", bob.token, "uid", gid);
        // The member list is cached under me.uid; without this cache, opening from a group gives
        // ARGS_CAN_KICK false, as with "g-none" above.
        LocalStore.putGroupInfo(((ResponseParsers.StampResult) call("fetchMembers", "token", me.token, "uid", gid)).stamps, me.uid);
        openBob(gid);
        assertTrue(profile.getIntent().getBooleanExtra("ARGS_CAN_KICK", false));
        // For a group owner the menu is, in order: remove member, block, accuse.
        assertEquals(Arrays.asList(string("nakamap_remove_member"), string("nakamap_block_do_block"), string("nakamap_accuse")), trashMenu());

        choose(string("nakamap_accuse"));
        enter("spam links");
        // The report reaches the server with the dialog's text as reason and bob's uid as user.
        await(() -> server.reports().size() == 1);
        assertEquals("spam links", server.reports().get(0).getString("reason"));
        assertEquals(bob.uid, server.reports().get(0).getString("user"));

        // The menu is reopened; its list of items is not checked again.
        trashMenu();
        choose(string("nakamap_remove_member"));
        press(dialog(), "positive");
        await(() -> profile.isFinishing());
        // After removing bob, only the owner is left in the group, so the count is 1.
        assertEquals(1, ((ResponseParsers.StampResult) call("fetchMembers", "token", me.token, "uid", gid)).stamps.memberCount);
    }

    @Test
    public void trashMenuRemovesAContactOrBlocks() throws Exception {
        // With bob already a contact, the add-friend row hides. The menu then ends with "remove
        // from" and has no remove-member item, because no group is given.
        call("addContacts", "token", me.token, "users", bob.uid);
        openBob(null);
        assertEquals(View.GONE, find(profile, "nakamap_profile_profile_activity_add_friend").getVisibility());
        assertEquals(Arrays.asList(string("nakamap_block_do_block"), string("nakamap_accuse"), string("nakamap_remove_from")), trashMenu());
        choose(string("nakamap_remove_from"));
        await(() -> profile.isFinishing());
        // Removing the contact sets contactId back to -1.
        assertEquals(-1L, detail(me, bob).user.contactId);

        // Opens a fresh profile activity, because the previous one has finished.
        openBob(null);
        trashMenu();
        choose(string("nakamap_block_do_block"));
        press(dialog(), "negative");
        // Cancelling the block confirmation leaves the profile open.
        assertFalse(profile.isFinishing());
        trashMenu();
        choose(string("nakamap_block_do_block"));
        press(dialog(), "positive");
        await(() -> profile.isFinishing());
        // Blocked: bob can no longer start a chat with me.
        assertNull(call("startChat", "token", bob.token, "user", me.uid));
    }

    @Test
    public void aUserThatCannotBeLoadedClosesTheProfile() throws Exception {
        // The Account is built from JSON holding only a uid the server does not know, so loading
        // it fails.
        ProfileActivity.startProfile(me, new Account(new JSONObject().put("uid", "nobody")));
        profile = Robolectric.buildActivity(ProfileActivity.class, started()).setup().get();
        await(() -> profile.isFinishing());
        // The server's error message is shown as a toast, and the profile closes itself.
        assertEquals("user not found", ShadowToast.getTextOfLatestToast());
        // A list row that is no member opens nothing.
        ProfileActivity.startProfile(me, null, "g");
        assertNull(started());
    }
}
