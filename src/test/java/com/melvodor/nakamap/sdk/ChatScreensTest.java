/*
 * Drives the chat screen and the chat edit screen end to end under Robolectric. Each test signs up
 * two accounts, seeds a group and its chats through ApiClient calls, and opens the chat as a group
 * list would, through Navigator. It then clicks views and checks the list adapter, dialogs,
 * toasts, and the streams and reports the server recorded. Background work is awaited with
 * idleUntil, which runs the main looper until a condition holds. openChat must come before row,
 * write or any stream wait. started pops the next recorded activity launch, so launches are read
 * once each, in the order they happened.
 */
package com.melvodor.nakamap.sdk;

import static com.melvodor.nakamap.sdk.ApiClientTest.call;
import static com.melvodor.nakamap.sdk.ApiClientTest.createGroup;
import static com.melvodor.nakamap.sdk.ApiClientTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.activity.chat.ChatEditActivity;
import com.melvodor.libnakamap.components.LightBox;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screens, from a group opened as the group list opens it, against the chat API stand-in
 * with a second account posting.
 */
public class ChatScreensTest extends ChatServerCase {
    /**
     * me is the session user, so its chats render as right-hand rows; other posts into the group
     * as a second member.
     */
    private Account me, other;

    @Before
    public void start() throws Exception {
        // JUnit runs the superclass @Before before this one, so the server from ChatServerCase is
        // already answering when signUp runs.
        me = signUp("me");
        other = signUp("other");
        // Setting the current user is what makes me's chats count as mine when rows are laid out.
        SessionManager.setCurrentUser(me);
    }

    /**
     * Polls up to 2000 rounds, 10 ms apart, which is about 20 seconds plus idle time. Each round
     * first runs every queued main-looper task, so callbacks posted from network threads get
     * delivered before the check.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        // Reached only when all 2000 rounds pass without the condition holding.
        fail("timed out");
    }

    /**
     * Checks that the next recorded launch targets the expected class, then builds that activity
     * through create, start and resume with the same intent, so the extras set by the navigation
     * code reach it. If nothing was launched, intent is null and getComponent throws.
     */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** As GroupItemClickListener opens a group of the list. */
    private ChatActivity openChat(GroupDetailValue group) throws InterruptedException {
        // The path picks the chat screen; streamHost and gid name the group's stream server and
        // the group.
        Bundle args = new Bundle();
        args.putString("path", "/chat");
        args.putString("streamHost", group.getStreamHost());
        args.putString("gid", group.getUid());
        Navigator.open(args);
        ChatActivity chat = started(ChatActivity.class);
        // The adapter appears only after work the activity starts, so this waits until it is
        // non-null before callers read rows.
        idleUntil(() -> ChatActivity.getChatAdapter(chat) != null);
        return chat;
    }

    /**
     * Returns the holder for the first chat whose body equals the text. It inflates a fresh row
     * view (null convertView) and reads the holder from the view's tag. An empty body matches the
     * first chat posted with no text. If nothing matches, it throws an AssertionError naming the
     * body.
     */
    private ChatListAdapter.RowHolder row(ChatActivity chat, String body) {
        ChatListAdapter adapter = ChatActivity.getChatAdapter(chat);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (body.equals(adapter.getChatItem(i).message.body)) {
                return (ChatListAdapter.RowHolder) adapter.getView(i, null, ChatActivity.getChatListView(chat)).getTag();
            }
        }
        throw new AssertionError(body);
    }

    /**
     * Prepends the sender's token and the group uid to the given pairs. For example, post(me, g,
     * "message", "hi") sends six entries: token, me.token, uid, g's uid, message, hi, so the array
     * is kv.length + 4 long.
     */
    private Object post(Account who, GroupDetailValue group, Object... kv) throws InterruptedException {
        Object[] all = new Object[kv.length + 4];
        System.arraycopy(new Object[] {"token", who.token, "uid", group.getUid()}, 0, all, 0, 4);
        System.arraycopy(kv, 0, all, 4, kv.length);
        return call(ApiClient::sendChat, all);
    }

    @Test
    public void openingAGroupShowsItsHistory() throws Exception {
        GroupDetailValue group = createGroup(me, "Club", true);
        call(ApiClient::joinGroup, "token", other.token, "uid", group.getUid());
        post(me, group, "message", "mine", "type", "normal");
        post(other, group, "message", "theirs", "type", "normal");
        post(other, group, "message", "", "type", "shout", "image_type", "stamp", "image", "stamp7");
        ChatActivity chat = openChat(group);
        // Four rows: the three posted chats plus the system chat for other joining. Creating the
        // group adds no chat.
        assertEquals(4, ChatActivity.getChatAdapter(chat).getCount());
        ChatListAdapter.RowHolder mine = row(chat, "mine");
        assertEquals(View.VISIBLE, mine.right.root.getVisibility());
        assertEquals(View.GONE, mine.left.root.getVisibility());
        ChatListAdapter.RowHolder theirs = row(chat, "theirs");
        assertEquals(View.VISIBLE, theirs.left.root.getVisibility());
        // Another user's name is shown with the first five characters of their uid in parentheses.
        assertEquals("other (" + other.uid.substring(0, 5) + ")", theirs.left.userNameView.getText().toString());
        ChatListAdapter.RowHolder joined = row(chat, "other joined");
        assertEquals(View.VISIBLE, joined.system.root.getVisibility());
        // The empty body finds the stamp chat, the only chat posted without text.
        ChatListAdapter.RowHolder stamp = row(chat, "");
        assertEquals(View.GONE, stamp.left.messageView.getVisibility());
        assertEquals(View.VISIBLE, stamp.left.stampIcon.getVisibility());
        assertEquals("Club", ((TextView) chat.findViewById(ResourceLookup.getIdentifier("id", "nakamap_chat_title"))).getText().toString());
        assertEquals("2 members", ChatActivity.getGroupView(chat).getText().toString());
        // Opening the chat stores a last-read time, keyed by the user uid and the group uid joined
        // with a colon.
        assertNotNull(LocalStore.get("LAST_CHAT_AT", me.uid + ":" + group.getUid()));
        // me created the group and is a member, so the join bar stays hidden.
        assertFalse(chat.findViewById(ResourceLookup.getIdentifier("id", "nakamap_chat_join_bar")).isShown());
    }

    @Test
    public void anotherAccountsChatsAppearAndDisappearLive() throws Exception {
        GroupDetailValue group = createGroup(other, "Live", true);
        call(ApiClient::joinGroup, "token", me.token, "uid", group.getUid());
        ChatActivity chat = openChat(group);
        ChatListAdapter adapter = ChatActivity.getChatAdapter(chat);
        // The single row is the system chat for me joining the group other created.
        assertEquals(1, adapter.getCount());
        // Waits until the activity's stream connection reaches the server, so the next chat is
        // posted after the subscription exists and is pushed live.
        idleUntil(() -> server.streams() == 1);
        // The send result carries the new chat's id, used below to remove it.
        ResponseParsers.ShopResult sent = (ResponseParsers.ShopResult) post(other, group, "message", "live", "type", "normal");
        idleUntil(() -> adapter.getCount() == 2);
        // New chats go in at index 0, so the list runs newest first.
        assertEquals("live", adapter.getChatItem(0).message.body);
        call(ApiClient::removeChats, "token", other.token, "uid", group.getUid(), "id", sent.shop.id);
        // The removal arrives over the stream and drops the row again.
        idleUntil(() -> adapter.getCount() == 1);
    }

    /**
     * Resolves a view id by name; it is static so the static helpers below can use it.
     */
    static int id(String name) {
        return ResourceLookup.getIdentifier("id", name);
    }

    /**
     * Writes an 8 by 8 PNG to a new temp file, used as a gallery pick or as a posted image.
     */
    private File picture() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Clicks the chat's write button, takes the ChatEditActivity launch that click caused, and
     * types the text into its box.
     */
    private ChatEditActivity write(ChatActivity chat, String text) {
        chat.findViewById(id("nakamap_chat_write")).performClick();
        ChatEditActivity edit = started(ChatEditActivity.class);
        ((EditText) edit.findViewById(id("nakamap_chat_edit"))).setText(text);
        return edit;
    }

    /**
     * Custom dialog buttons are found by the suffix "positive" or "negative" on a shared id
     * prefix.
     */
    private static void press(Dialog dialog, String button) {
        dialog.findViewById(id("nakamap_custom_dialog_" + button)).performClick();
    }

    @Test
    public void writingSendsATextAndAPhotoFromTheGallery() throws Exception {
        GroupDetailValue group = createGroup(me, "Write", false);
        ChatActivity chat = openChat(group);
        ChatListAdapter adapter = ChatActivity.getChatAdapter(chat);
        idleUntil(() -> server.streams() == 1);
        ChatEditActivity edit = write(chat, "hello");
        TextView counter = edit.findViewById(id("nakamap_chat_edit_counter"));
        // This is read right after setText, so the counter updates synchronously from the text
        // change.
        assertEquals("250", counter.getText().toString());
        View send = edit.findViewById(id("nakamap_chat_edit_send"));
        send.performClick();
        // Send disables itself at once, before the request completes.
        assertFalse(send.isEnabled());
        // A successful send both adds the chat through the stream and finishes the edit screen.
        idleUntil(() -> adapter.getCount() == 1 && edit.isFinishing());
        assertEquals("hello", adapter.getChatItem(0).message.body);

        ChatEditActivity photo = write(chat, "");
        photo.findViewById(id("nakamap_chat_edit_picture")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picture menu is a ListView, the first child of the dialog's content area. Item 1 is
        // the entry that starts a GET_CONTENT pick.
        ListView menu = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(id("nakamap_custom_dialog_content"))).getChildAt(0);
        shadowOf(menu).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the temp PNG's file Uri as the pick result.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The attached path lies under PhotoFiles' directory, not where the temp file was written.
        assertTrue(((String) ChatEditActivity.getAttachedImage(photo)).startsWith(PhotoFiles.getDirectory(photo).getPath()));
        assertTrue(ChatEditActivity.getAttachmentView(photo).isShown());
        photo.findViewById(id("nakamap_chat_edit_send")).performClick();
        idleUntil(() -> adapter.getCount() == 2);
        // The sent picture is served by the server under /images/.
        assertTrue(adapter.getChatItem(0).message.imageUrl.startsWith(server.url() + "/images/"));
    }

    @Test
    public void aPublicGroupIsJoinedFromTheBarOrBeforeSending() throws Exception {
        // A public group opened by a non-member shows the join bar.
        ChatActivity chat = openChat(createGroup(other, "Open", true));
        View bar = chat.findViewById(id("nakamap_chat_join_bar"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        // Clicking join shows a progress dialog, which stays until the join request completes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idleUntil(() -> bar.getVisibility() == View.GONE);
        assertFalse(progress.isShowing());
        assertEquals("Joined!", ShadowToast.getTextOfLatestToast());

        GroupDetailValue second = createGroup(other, "Open too", true);
        ChatActivity chat2 = openChat(second);
        ChatListAdapter adapter = ChatActivity.getChatAdapter(chat2);
        // The first chat activity still holds its stream, so two are expected once the second
        // connects.
        idleUntil(() -> server.streams() == 2);
        ChatEditActivity edit = write(chat2, "hi");
        View send = edit.findViewById(id("nakamap_chat_edit_send"));
        // Sending into a group me has not joined asks first. Pressing negative closes the question
        // and sends nothing.
        send.performClick();
        press(ShadowDialog.getLatestDialog(), "negative");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        send.performClick();
        // Pressing positive joins and then sends. The count of 2 is the join system chat plus
        // "hi", with "hi" at index 0 because the list is newest first.
        press(ShadowDialog.getLatestDialog(), "positive");
        idleUntil(() -> adapter.getCount() == 2);
        assertEquals("hi", adapter.getChatItem(0).message.body);
        assertEquals("me joined", adapter.getChatItem(1).message.body);
    }

    @Test
    public void ownChatsAreDeletedAndOthersReported() throws Exception {
        GroupDetailValue group = createGroup(me, "Moderated", true);
        call(ApiClient::joinGroup, "token", other.token, "uid", group.getUid());
        post(me, group, "message", "bye", "type", "normal");
        post(other, group, "message", "spam", "type", "normal");
        ChatActivity chat = openChat(group);
        idleUntil(() -> server.streams() == 1);
        ChatListAdapter.RowHolder mine = row(chat, "bye");
        // Clicking a balloon reveals its delete button.
        mine.right.balloon.performClick();
        assertEquals(View.VISIBLE, mine.right.deleteButton.getVisibility());
        mine.right.deleteButton.performClick();
        // For an own chat, the button asks for confirmation and then removes the chat. The count
        // goes from 3 (two chats plus the join) to 2.
        press(ShadowDialog.getLatestDialog(), "positive");
        idleUntil(() -> ChatActivity.getChatAdapter(chat).getCount() == 2);

        ChatListAdapter.RowHolder theirs = row(chat, "spam");
        // On another user's chat, the same button opens a report dialog instead. The dialog's
        // first content child is the reason box.
        theirs.left.balloon.performClick();
        theirs.left.deleteButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(id("nakamap_custom_dialog_content"))).getChildAt(0)).setText("rude");
        press(dialog, "positive");
        // The report reaches the server with the reported sender's uid and the typed reason.
        idleUntil(() -> server.reports().size() == 1);
        assertEquals(other.uid, server.reports().get(0).optString("user"));
        assertEquals("rude", server.reports().get(0).optString("reason"));
    }

    @Test
    public void aPictureOpensInTheLightBoxAndIsSavedATimeTogglesAndABalloonCopies() throws Exception {
        GroupDetailValue group = createGroup(me, "Pictures", false);
        // The image chat passes the temp PNG's local path as its image.
        post(me, group, "message", "", "type", "normal", "image", picture().getPath());
        post(me, group, "message", "copy me", "type", "normal");
        ChatActivity chat = openChat(group);
        ListView list = ChatActivity.getChatListView(chat);
        // Both rows are laid out. The newest chat is child 0, so the picture chat is child 1.
        idleUntil(() -> list.getChildCount() == 2);
        ChatListAdapter.ItemHolder photo = ((ChatListAdapter.RowHolder) list.getChildAt(1).getTag()).right;
        // The picture loads in the background, so this waits for its drawable.
        idleUntil(() -> photo.pictureView.getDrawable() != null);
        photo.pictureView.performClick();
        LightBox box = ChatActivity.getChatAdapter(chat).lightBox;
        // Opening the light box moves the picture view into the box's container; closing it puts
        // the view back into pictureContainer.
        assertSame(box.container, photo.pictureView.getParent());
        idleUntil(() -> !box.animating);
        assertEquals(chat.getString(ResourceLookup.getIdentifier("string", "nakamap_you_can_save")), ShadowToast.getTextOfLatestToast());
        // A long press on the overlay writes one file into PhotoFiles' directory.
        box.overlay.performLongClick();
        idleUntil(() -> "Saved to your pictures".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, PhotoFiles.getDirectory(chat).list().length);
        box.overlay.performClick();
        idleUntil(() -> !box.showing);
        assertSame(photo.pictureContainer, photo.pictureView.getParent());
        // A picture-only balloon does not consume a long click, so nothing is copied. The text
        // balloon below does consume it.
        assertFalse(photo.balloon.performLongClick());

        ChatListAdapter.ItemHolder text = ((ChatListAdapter.RowHolder) list.getChildAt(0).getTag()).right;
        long at = ChatActivity.getChatAdapter(chat).getChatItem(0).message.createdAt;
        // The time starts in localized form; a click switches it to DateFormatter.format.
        assertEquals(DateFormatter.formatLocalized(chat, at), text.timeView.getText().toString());
        text.timeView.performClick();
        assertEquals(DateFormatter.format(at), text.timeView.getText().toString());
        assertTrue(text.balloon.performLongClick());
        // android.text.ClipboardManager is the older text-only clipboard API.
        assertEquals("copy me", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void aReferenceOpensItsGroupOrTheUsersProfile() throws Exception {
        GroupDetailValue elsewhere = createGroup(other, "Elsewhere", true);
        GroupDetailValue group = createGroup(me, "Refs", false);
        // The text embeds a group uid and a user uid, and each becomes a reference.
        String text = "see " + elsewhere.getUid() + " with " + other.uid;
        post(me, group, "message", text, "type", "normal");
        ViewGroup refers = row(openChat(group), text).right.refersContainer;
        // There is one child per reference, in the order they appear in the text.
        assertEquals(2, refers.getChildCount());
        refers.getChildAt(0).performClick();
        Intent[] opened = new Intent[1];
        // Stores the popped intent in a one-element array because the lambda cannot assign a local
        // variable.
        idleUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(elsewhere.getUid(), opened[0].getStringExtra("gid"));
        // The referenced group opens with this server as its stream host.
        assertEquals(server.url(), opened[0].getStringExtra("streamHost"));
        assertEquals("Elsewhere", ((GroupDetailValue) opened[0].getParcelableExtra("GroupDetailValue")).getName());
        refers.getChildAt(1).performClick();
        idleUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.melvodor.libnakamap.activity.profile.ProfileActivity", opened[0].getComponent().getClassName());
        assertEquals(other.uid, opened[0].getStringExtra("ARGS_USER_UID"));
    }

    /**
     * Builds a chat whose body is "text " plus its id. A null refers leaves the key out, because
     * Android's JSONObject.put with a null value removes the mapping.
     */
    private static ChatItemHolder chat(String id, String type, Account sender, String refers) throws Exception {
        return new ChatItemHolder(new JSONObject().put("id", id).put("type", type).put("message", "text " + id)
                .put("user", new JSONObject().put("uid", sender.uid).put("name", sender.name)).put("refers", refers == null ? null : new JSONArray(refers)));
    }

    @Test
    public void theListKeepsItsOrderDropsDeletedAndRepeatedChatsAndCancelsSendNothing() throws Exception {
        // Uses a bare activity, so the adapter is tested without a chat screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatListAdapter adapter = new ChatListAdapter(activity, createGroup(me, "Rules", true));
        // c1 is a user.deleted chat and is not counted. c2 is added twice but counts once.
        // Removing the unknown c9 changes nothing. That leaves 2 chats, with c3 newest at index 0.
        adapter.addChat(chat("c1", "user.deleted", other, null));
        adapter.addChat(chat("c2", "normal", other, null));
        adapter.addChat(chat("c3", "normal", me, "[{\"type\":\"user\",\"uid\":\"u1\",\"name\":\"Ann\"}]"));
        adapter.addChat(chat("c2", "normal", other, null));
        adapter.removeChat("c9");
        assertEquals(2, adapter.getChatCount());
        assertEquals("c3", adapter.getChatItem(0).message.id);

        ChatListAdapter.RowHolder referring = (ChatListAdapter.RowHolder) adapter.getView(0, null, null).getTag();
        referring.right.balloon.performClick();
        assertTrue(adapter.getChatItem(0).deletable);
        // Rebinds the same row view as convertView. The delete button must stay hidden for a chat
        // with references, even though the item is now deletable.
        adapter.getView(0, referring.right.root.getRootView(), null);
        assertEquals("no delete on a row with references", View.GONE, referring.right.deleteButton.getVisibility());

        ChatListAdapter.ItemHolder theirs = ((ChatListAdapter.RowHolder) adapter.getView(1, null, null).getTag()).left;
        assertEquals("other (" + other.uid.substring(0, 5) + ")", theirs.userNameView.getText().toString());
        theirs.balloon.performClick();
        theirs.deleteButton.performClick();
        // Cancelling the report clears the deletable flag, hides the button and sends no report.
        press(ShadowDialog.getLatestDialog(), "negative");
        assertFalse(adapter.getChatItem(1).deletable);
        assertEquals(View.GONE, theirs.deleteButton.getVisibility());
        assertTrue(server.reports().isEmpty());
        adapter.removeChat("c2");
        assertEquals(1, adapter.getChatCount());
        // A stamp chat with no message text, sent by me.
        adapter.addChat(new ChatItemHolder(new JSONObject().put("id", "c4").put("type", "normal").put("image_type", "stamp")
                .put("user", new JSONObject().put("uid", me.uid).put("name", me.name))));
        // Binds the stamp chat c4, now at index 0, into the row that showed c3's references; its
        // refersContainer must be hidden.
        adapter.getView(0, referring.right.root.getRootView(), null);
        assertEquals("a stamp hides the references of a reused row", View.GONE, referring.right.refersContainer.getVisibility());
    }

    /**
     * Opens the picture menu and clicks an item. As these tests use them, 0 is the camera, 1 the
     * gallery, 2 the offer of another app and 3 detach.
     */
    private static void menu(ChatEditActivity edit, int item) {
        edit.findViewById(id("nakamap_chat_edit_picture")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(id("nakamap_custom_dialog_content"))).getChildAt(0)).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editAttachesFromTheCameraOffersPhotoBagDetachesAndReEnablesSendAfterAnError() throws Exception {
        // Opens the edit screen directly through Navigator, with a group and a draft text.
        Bundle args = new Bundle();
        args.putString("path", "/chat/edit");
        args.putParcelable("EXTRA_GROUP_DETAIL_VALUE", createGroup(other, "Closed", false));
        args.putString("EXTRA_MESSAGE", "draft");
        Navigator.open(args);
        ChatEditActivity edit = started(ChatEditActivity.class);
        assertEquals("draft", ((EditText) edit.findViewById(id("nakamap_chat_edit"))).getText().toString());
        menu(edit, 0);
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // The camera returns no data, so the attachment path comes from the output Uri put into
        // the capture intent.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(((Uri) capture.getParcelableExtra("output")).getPath(), ChatEditActivity.getAttachedImage(edit));
        menu(edit, 2);
        // Pressing positive on the offer opens the store listing through a market URI.
        press(ShadowDialog.getLatestDialog(), "positive");
        assertEquals("market://details?id=com.melvodor.photobag", shadowOf(edit).getNextStartedActivity().getDataString());
        menu(edit, 3);
        assertEquals(null, ChatEditActivity.getAttachedImage(edit));
        assertFalse(ChatEditActivity.getAttachmentView(edit).isShown());

        View send = edit.findViewById(id("nakamap_chat_edit_send"));
        // me is not a member of other's closed group, so this send fails. The button is enabled
        // again and the screen stays open.
        send.performClick();
        assertFalse(send.isEnabled());
        idleUntil(send::isEnabled);
        assertFalse("a refused chat keeps the screen", edit.isFinishing());
    }

    @Test
    public void aFailedJoinClosesTheProgressAndKeepsTheBar() throws Exception {
        GroupDetailValue group = createGroup(other, "Gone", true);
        ChatActivity chat = openChat(group);
        // Removing the group after the screen opened makes the later join request fail.
        call(ApiClient::removeGroup, "token", other.token, "uid", group.getUid());
        View bar = chat.findViewById(id("nakamap_chat_join_bar"));
        bar.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closes on failure too, and the join bar stays visible.
        idleUntil(() -> !progress.isShowing());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
