/*
 * Drives StampActivity as opened from ChatActivity or ChatEditActivity, against ChatServerCase's
 * server and its stamp catalog of three sets. start signs up two users, makes "me" current and
 * clears StampActivity's cached stamp items. Each screen is built by Robolectric from the intent
 * the previous step queued. idleUntil runs the main looper until server replies have been applied.
 * The tests cover tabs and pages, the one-time hint, the confirm dialog with its shout toggle,
 * posting, joining a public group before posting, stamps not on offer, and refused posts.
 */
package com.melvodor.nakamap.sdk;

import static com.melvodor.nakamap.sdk.ApiClientTest.call;
import static com.melvodor.nakamap.sdk.ApiClientTest.createGroup;
import static com.melvodor.nakamap.sdk.ApiClientTest.signUp;
import static com.melvodor.nakamap.sdk.ChatScreensTest.id;
import static com.melvodor.nakamap.sdk.ChatScreensTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.activity.chat.ChatEditActivity;
import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The stamp screen, opened from the stamp button of a chat opened as the group list opens it, or
 * of its edit screen, against the chat API stand-in's stamp catalog.
 */
public class StampScreenTest extends ChatServerCase {
    private Account me, other;

    @Before
    public void start() throws Exception {
        me = signUp("me");
        other = signUp("other");
        SessionManager.setCurrentUser(me);
        // Clears the cached stamp items, so no test starts with a list loaded by an earlier one.
        StampActivity.cacheStampItems(null);
    }

    private <T extends Activity> T started(Class<T> type) {
        // Checks the queued intent's class before building, so a wrong screen fails here instead
        // of as a cast or null later.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private ChatActivity openChat(GroupDetailValue group) throws InterruptedException {
        Bundle args = new Bundle();
        // The same arguments the group list passes: path, streamHost and gid.
        args.putString("path", "/chat");
        args.putString("streamHost", group.getStreamHost());
        args.putString("gid", group.getUid());
        Navigator.open(args);
        ChatActivity chat = started(ChatActivity.class);
        // Waits until the chat's adapter exists and the server counts one open stream, meaning the
        // chat has connected.
        idleUntil(() -> ChatActivity.getChatAdapter(chat) != null && server.streams() == 1);
        return chat;
    }

    /** The button shows once the stamp list has come. */
    private StampActivity openStamps(View button) throws InterruptedException {
        idleUntil(button::isShown);
        button.performClick();
        StampActivity stamps = started(StampActivity.class);
        // Three pages, one per stamp set. The extra idle lets the pages and the first-open hint
        // finish showing.
        idleUntil(() -> StampActivity.getPagerAdapter(stamps).getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        return stamps;
    }

    /** Taps the stamp on the page that shows it. */
    private static void pick(StampActivity stamps, String uid) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pager = stamps.findViewById(id("nakamap_stamp_pager"));
        // The pager's children are the GridViews of the pages laid out. If no page holds the uid,
        // an AssertionError naming it is thrown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            StampActivity.StampGridAdapter adapter = (StampActivity.StampGridAdapter) grid.getAdapter();
            for (int p = 0; p < adapter.getCount(); p++) {
                if (adapter.getStamp(p).getUid().equals(uid)) {
                    grid.performItemClick(null, p, p);
                    return;
                }
            }
        }
        throw new AssertionError(uid);
    }

    private static void press(Dialog dialog, String button) {
        // Dialog buttons are found by the suffix "positive" or "negative" on
        // nakamap_custom_dialog_.
        dialog.findViewById(id("nakamap_custom_dialog_" + button)).performClick();
    }

    private static String text(Dialog dialog, String view) {
        return ((TextView) dialog.findViewById(id(view))).getText().toString();
    }

    @Test
    public void theSetsShowAsTabsAndPagesWithTheHintOnceAndTheLastPageAgain() throws Exception {
        ChatActivity chat = openChat(createGroup(me, "Club", false));
        View button = chat.findViewById(id("nakamap_chat_stamp"));
        StampActivity stamps = openStamps(button);
        ViewGroup tabs = stamps.findViewById(id("nakamap_stamp_tabs"));
        // One tab per set, three in all; the second tab is "Battle", and the first is selected on
        // opening.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Battle", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(stamps.getString(ResourceLookup.getIdentifier("string", "nakamap_stamp_hint")), text(hint, "nakamap_stamp_hint_text"));
        // A tap on the hint's content dismisses it.
        hint.findViewById(android.R.id.content).performClick();
        assertFalse(hint.isShowing());

        ViewPager pager = stamps.findViewById(id("nakamap_stamp_pager"));
        // A tab click moves the pager, and setCurrentItem moves the tab selection, so the two stay
        // in step both ways.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
        stamps.findViewById(id("nakamap_stamp_close")).performClick();
        assertTrue(stamps.isFinishing());

        // The count of shown dialogs is taken before reopening, so an equal count afterwards
        // proves the hint was not shown again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        StampActivity again = openStamps(button);
        // The reopened screen starts on page 1, the last page shown before closing, not on page 0.
        assertEquals(1, ((ViewPager) again.findViewById(id("nakamap_stamp_pager"))).getCurrentItem());
        assertTrue(((ViewGroup) again.findViewById(id("nakamap_stamp_tabs"))).getChildAt(1).isSelected());
        assertEquals("no second hint", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aStampIsConfirmedAndPostedPlainAndShoutedAndTheChatShowsIt() throws Exception {
        ChatActivity chat = openChat(createGroup(me, "Post", false));
        ChatListAdapter adapter = ChatActivity.getChatAdapter(chat);
        View button = chat.findViewById(id("nakamap_chat_stamp"));
        StampActivity stamps = openStamps(button);
        pick(stamps, "stamp2");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog shows the picked stamp's meaning, "Thanks" for stamp2.
        assertEquals("Thanks", text(confirm, "nakamap_stamp_confirm_meaning"));
        View shout = confirm.findViewById(id("nakamap_stamp_confirm_shout"));
        shout.performClick();
        assertTrue(shout.isSelected());
        shout.performClick();
        assertFalse(shout.isSelected());
        press(confirm, "positive");
        // The positive button is disabled right after the press, so a second press cannot send a
        // second post while the first is pending.
        assertFalse(confirm.findViewById(id("nakamap_custom_dialog_positive")).isEnabled());
        // The post counts as done only when the chat shows it, the stamp screen is finishing and
        // the dialog has closed.
        idleUntil(() -> adapter.getCount() == 1 && stamps.isFinishing() && !confirm.isShowing());
        ChatItemHolder posted = adapter.getChatItem(0).message;
        assertEquals("stamp", posted.contentType);
        assertEquals("normal", posted.type);
        // The posted stamp is stored first in the RECENT_STAMPS list in LocalStore.
        assertEquals("stamp2", ((java.util.List) LocalStore.get("RECENT_STAMPS", (Object) null)).get(0));
        ChatListAdapter.ItemHolder row = ((ChatListAdapter.RowHolder) adapter.getView(0, null, ChatActivity.getChatListView(chat)).getTag()).right;
        // A plain post hides the stamp icon; the shouted post below shows it.
        assertEquals(View.GONE, row.stampIcon.getVisibility());
        idleUntil(() -> row.pictureView.getDrawable() != null);

        StampActivity shouting = openStamps(button);
        pick(shouting, "stamp3");
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(id("nakamap_stamp_confirm_shout")).performClick();
        press(second, "positive");
        idleUntil(() -> adapter.getCount() == 2);
        // The newest message is at index 0, so the shouted stamp comes before the first one.
        assertEquals("shout", adapter.getChatItem(0).message.type);
        assertEquals(View.VISIBLE, ((ChatListAdapter.RowHolder) adapter.getView(0, null, ChatActivity.getChatListView(chat)).getTag()).right.stampIcon.getVisibility());
    }

    @Test
    public void inAPublicGroupNotJoinedTheStampIsPostedAfterTheJoinAndCancelPostsNothing() throws Exception {
        GroupDetailValue group = createGroup(other, "Open", true);
        ChatActivity chat = openChat(group);
        ChatListAdapter adapter = ChatActivity.getChatAdapter(chat);
        // Waits for the stamp button to show, meaning the stamp list has arrived, before opening
        // the edit screen.
        idleUntil(chat.findViewById(id("nakamap_chat_stamp"))::isShown);
        chat.findViewById(id("nakamap_chat_write")).performClick();
        ChatEditActivity edit = started(ChatEditActivity.class);
        StampActivity stamps = openStamps(edit.findViewById(id("nakamap_chat_edit_stamp")));
        pick(stamps, "stamp1");
        Dialog prompt = ShadowDialog.getLatestDialog();
        // "me" is not a member of this public group, so picking a stamp first asks to join.
        assertEquals("Join this group to post here?", text(prompt, "nakamap_custom_dialog_content_text"));
        press(prompt, "negative");
        assertFalse(prompt.isShowing());
        ResponseParsers.ListResult history = call(ApiClient::getChats, "token", me.token, "uid", group.getUid());
        // After the refusal the group still has only its creator, and no message has been posted.
        assertEquals(1, history.messages.memberCount);
        assertTrue(history.messages.chats.isEmpty());

        pick(stamps, "stamp1");
        press(ShadowDialog.getLatestDialog(), "positive");
        // Accepting the join brings up the normal confirm dialog, recognised by its shout control.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(id("nakamap_stamp_confirm_shout")) != null);
        // The group value in the stamp screen's intent now has relation "mine", so the join is
        // reflected there too.
        assertEquals("mine", ((GroupDetailValue) stamps.getIntent().getParcelableExtra("EXTRA_GROUP_DETAIL_VALUE")).getRelation());
        press(ShadowDialog.getLatestDialog(), "positive");
        idleUntil(() -> adapter.getCount() == 2 && stamps.isFinishing());
        assertEquals("stamp", adapter.getChatItem(0).message.contentType);
        // Two messages arrive: the stamp at index 0 and the join notice after it.
        assertEquals("me joined", adapter.getChatItem(1).message.body);
    }

    @Test
    public void aStampNotOnOfferShowsItsNoticeAndCloseReturnsToTheChat() throws Exception {
        ChatActivity chat = openChat(createGroup(me, "Quiet", false));
        StampActivity stamps = openStamps(chat.findViewById(id("nakamap_chat_stamp")));
        ((ViewGroup) stamps.findViewById(id("nakamap_stamp_tabs"))).getChildAt(1).performClick();
        // stamp8, on the second page, is not on offer, and picking it gives a notice that names it
        // by its meaning.
        pick(stamps, "stamp8");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("\"Lose\" cannot be posted now.", text(notice, "nakamap_custom_dialog_content_text"));
        press(notice, "positive");
        assertFalse(notice.isShowing());
        assertFalse(stamps.isFinishing());
        stamps.findViewById(id("nakamap_stamp_close")).performClick();
        assertTrue(stamps.isFinishing());
        assertFalse(chat.isFinishing());
        // Nothing was posted, so the chat is still empty.
        assertEquals(0, ChatActivity.getChatAdapter(chat).getCount());
    }

    @Test
    public void cancelPostsNothingAndARefusedPostClosesTheDialogAndKeepsTheScreen() throws Exception {
        GroupDetailValue group = createGroup(me, "Gone", false);
        ChatActivity chat = openChat(group);
        StampActivity stamps = openStamps(chat.findViewById(id("nakamap_chat_stamp")));
        pick(stamps, "stamp4");
        Dialog confirm = ShadowDialog.getLatestDialog();
        press(confirm, "negative");
        assertFalse(confirm.isShowing());
        // The group is removed on the server between the two picks, so the second post is refused.
        call(ApiClient::removeGroup, "token", me.token, "uid", group.getUid());
        pick(stamps, "stamp4");
        Dialog again = ShadowDialog.getLatestDialog();
        press(again, "positive");
        idleUntil(() -> !again.isShowing());
        // The server's error is shown as a toast, the dialog closes and the stamp screen stays
        // open.
        assertEquals("group not found", ShadowToast.getTextOfLatestToast());
        assertFalse(stamps.isFinishing());
    }
}
