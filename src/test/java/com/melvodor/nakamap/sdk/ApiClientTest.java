/*
 * Drives ApiClient against a local ChatApiServer that gets a fresh port per test and is reached
 * through the nakamap.api property. Each asynchronous call gets a Reply whose latch the test waits
 * on; call demands a result, while send returns the Reply so error codes can be checked. signUp
 * uses a new install id each time, so several users can act on one group. The last two tests check
 * what ApiCallback and CallbackAdapter do when a call fails.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ChatApiServer;

/**
 * Each ApiClient call the SDK's callers make, against the chat API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private ChatApiServer server;

    /**
     * Matches the static ApiClient methods, so each one can be passed as a method reference such
     * as ApiClient::joinGroup.
     */
    interface Call {
        void run(Map params, ApiClient.ApiResponseListener callback);
    }

    /**
     * Records whichever callback fires and counts the latch down once. result stays null on either
     * error path, and code stays 0 when the failure is a Throwable.
     */
    static final class Reply implements ApiClient.ApiResponseListener {
        final CountDownLatch done = new CountDownLatch(1);
        Object result;
        int code;
        Throwable error;

        public void onResponse(Object r) { result = r; done.countDown(); }
        public void onError(int c, String body) { code = c; done.countDown(); }
        public void onError(Throwable t) { error = t; done.countDown(); }
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take a free port, so tests never collide with anything already
        // listening.
        server = new ChatApiServer(0);
        System.setProperty("nakamap.api", server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    static Map params(Object... kv) {
        Map map = new HashMap();
        // Reads the arguments as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    static Reply send(Call call, Object... kv) throws InterruptedException {
        Reply reply = new Reply();
        call.run(params(kv), reply);
        // Waits at most 10 seconds and fails the test if no callback came. Success is not checked,
        // so callers use send for expected errors.
        assertTrue(reply.done.await(10, TimeUnit.SECONDS));
        return reply;
    }

    static <T> T call(Call call, Object... kv) throws InterruptedException {
        Reply reply = send(call, kv);
        if (reply.result == null) fail("error " + reply.code + " " + reply.error);
        // The cast is unchecked: a wrong target type fails with ClassCastException only where the
        // caller assigns the result.
        return (T) reply.result;
    }

    /** Signs up as TermsOfUseFragment does. */
    static Account signUp(String name) throws InterruptedException {
        // A new install id per call keeps each account distinct, even for the same name.
        String installId = UUID.randomUUID().toString();
        ResponseParsers.MemberResult r = call(ApiClient::signUpFree, "client_id", "client1", "install_id", installId,
                "signature", SignatureUtil.sign("key", installId), "name", name, "platform", "android", "version", "2.05");
        return r.user;
    }

    static GroupDetailValue createGroup(Account owner, String name, boolean isPublic) throws InterruptedException {
        ResponseParsers.GroupMemberResult r = call(ApiClient::createGroup, "token", owner.token, "name", name,
                "public", isPublic ? "1" : "0");
        return r.group;
    }

    @Test
    public void signUpGivesAnAccountThatFetchesItselfAndTheTerms() throws Exception {
        Account alice = signUp("alice");
        assertTrue(alice.token.length() > 0);
        assertTrue(alice.isNewUser);
        // Fetching with the new token must return an equal account with the same name and token.
        ResponseParsers.UserResult me = call(ApiClient::fetchAccount, "token", alice.token);
        assertEquals(alice, me.user);
        assertEquals("alice", me.user.name);
        assertEquals(alice.token, me.user.token);
        ResponseParsers.Terms terms = call(ApiClient::getTerms);
        assertEquals(server.terms, terms.terms);
    }

    @Test
    public void groupsAreCreatedEditedJoinedPagedAndLeft() throws Exception {
        Account a = signUp("a"), b = signUp("b"), c = signUp("c");
        String gid = createGroup(a, "Club", true).getUid();
        ResponseParsers.GroupInfoResult renamed = call(ApiClient::updateGroup, "token", a.token, "uid", gid, "name", "Renamed");
        assertEquals("Renamed", renamed.group.getName());
        ResponseParsers.GroupInfoResult described = call(ApiClient::updateGroup, "token", a.token, "uid", gid, "description", "About");
        assertEquals("About", described.group.getDescription());
        // b is not the owner, so b gets 403.
        assertEquals(403, send(ApiClient::updateGroup, "token", b.token, "uid", gid, "name", "x").code);

        call(ApiClient::joinGroup, "token", b.token, "uid", gid);
        ResponseParsers.GroupJoinResponse joined = call(ApiClient::joinGroup, "token", c.token, "uid", gid);
        // After b and c join, the count includes the owner, giving 3.
        assertEquals(3, joined.group.memberCount);
        assertEquals("mine", GroupDetailConverter.convert(joined.group).getRelation());

        // With members_count 2, the three members split into a first page of two and a second page
        // holding c, which is reached through nextCursor.
        ResponseParsers.StampResult page1 = call(ApiClient::fetchMembers, "token", a.token, "uid", gid, "count", "1", "members_count", "2");
        assertEquals(2, page1.stamps.members.size());
        assertTrue(page1.stamps.hasMore);
        ResponseParsers.StampResult page2 = call(ApiClient::fetchMembers, "token", a.token, "uid", gid, "count", "1",
                "members_count", "2", "members_cursor", page1.stamps.nextCursor);
        assertEquals(c, page2.stamps.members.get(0));
        assertFalse(page2.stamps.hasMore);

        // The owner kicks b and c quits, which leaves a member count of 1.
        assertTrue(((ResponseParsers.PinResult) call(ApiClient::kickMember, "token", a.token, "uid", gid, "target_user", b.uid)).success);
        assertTrue(((ResponseParsers.LockResult) call(ApiClient::quitGroup, "token", c.token, "uid", gid)).success);
        ResponseParsers.StampResult left = call(ApiClient::fetchMembers, "token", a.token, "uid", gid, "members_count", "100");
        assertEquals(1, left.group.memberCount);

        // Only the owner may delete the group; afterwards, fetching its members gives 404.
        assertEquals(403, send(ApiClient::removeGroup, "token", b.token, "uid", gid).code);
        assertTrue(((ResponseParsers.SettingResult) call(ApiClient::removeGroup, "token", a.token, "uid", gid)).success);
        assertEquals(404, send(ApiClient::fetchMembers, "token", a.token, "uid", gid).code);
    }

    @Test
    public void groupListIsFetchedPageByPage() throws Exception {
        Account a = signUp("a");
        for (String name : new String[] {"one", "two", "three"}) createGroup(a, name, false);
        // Three groups at two per page: page 1 holds two, and page 2 starts with "one", the first
        // group created.
        assertEquals(2, groups(a, 1).size());
        assertEquals("one", ((GroupDetailValue) groups(a, 2).get(0)).getName());
        try {
            // ApiRequests is called directly and synchronously, so a rejected token surfaces as an
            // ApiException carrying 401 instead of a callback.
            ApiRequests.fetchGroups(params("token", "unknown", "count", "2", "page", "1"));
            fail();
        } catch (ApiRequests.ApiException e) {
            assertEquals(401, e.getCode());
        }
    }

    private static java.util.List groups(Account a, int page) throws ApiRequests.ApiException {
        ResponseParsers.GroupListResult r = ApiRequests.fetchGroups(params("token", a.token, "count", "2", "page", String.valueOf(page)));
        // The page's groups sit in the first element of the result, a GroupListValue.
        return ((GroupListValue) r.group.get(0)).groups;
    }

    @Test
    public void chatsAreSentAsTextStampAndPictureRemovedAndReported() throws Exception {
        Account a = signUp("a"), b = signUp("b");
        String gid = createGroup(a, "Chat", true).getUid();
        call(ApiClient::joinGroup, "token", b.token, "uid", gid);
        ResponseParsers.ShopResult text = call(ApiClient::sendChat, "token", a.token, "uid", gid, "message", "hello", "type", "normal");
        assertEquals("hello", text.shop.message);
        ResponseParsers.ShopResult stamp = call(ApiClient::sendChat, "token", b.token, "uid", gid, "image_type", "stamp",
                "type", "shout", "image", "stamp7", "message", "");
        // A stamp message carries the stamp name, and the result turns it into an image URL under
        // the server's /images path.
        assertEquals(server.url() + "/images/stamp7", stamp.shop.image);
        File picture = File.createTempFile("picture", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        ResponseParsers.ShopResult sent = call(ApiClient::sendChat, "token", a.token, "uid", gid, "message", "look",
                "type", "normal", "image", picture.getPath());
        // The uploaded picture must come back byte for byte from the URL given in the result.
        try (InputStream in = new URL(sent.shop.image).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        assertEquals("look", sent.shop.message);

        // b gets 403 for a's message, a can remove it, and removing it a second time gives 404.
        assertEquals(403, send(ApiClient::removeChats, "token", b.token, "uid", gid, "id", text.shop.id).code);
        assertTrue(((ResponseParsers.ReportResult) call(ApiClient::removeChats, "token", a.token, "uid", gid, "id", text.shop.id)).success);
        assertEquals(404, send(ApiClient::removeChats, "token", a.token, "uid", gid, "id", text.shop.id).code);
        assertTrue(((ResponseParsers.ReportResult) call(ApiClient::reportUser, "token", b.token, "user", a.uid, "reason", "spam")).success);
        assertTrue(((ResponseParsers.FlagResult) call(ApiClient::accuseAbuse, "token", b.token, "group", gid, "reason", "rude")).success);
    }

    @Test
    public void contactsProfileAndInvitations() throws Exception {
        Account a = signUp("a"), b = signUp("b"), c = signUp("c");
        assertTrue(((ResponseParsers.DeleteResult) call(ApiClient::addContacts, "token", a.token, "users", b.uid)).success);
        ResponseParsers.StampResult chat = call(ApiClient::startChat, "token", a.token, "user", b.uid);
        assertEquals(2, chat.group.memberCount);
        // After a added b as a contact, the second member listed carries a contact id and the
        // first has -1.
        assertNotEquals(-1L, chat.group.members.get(1).contactId);
        assertEquals(-1L, chat.group.members.get(0).contactId);
        // Starting the chat from b's side returns the same group, so a one-to-one chat is reused.
        assertEquals(chat.group.uid, ((ResponseParsers.StampResult) call(ApiClient::startChat, "token", b.token, "user", a.uid)).group.uid);
        assertTrue(((ResponseParsers.ActionResult) call(ApiClient::blockUsers, "token", c.token, "users", a.uid)).success);
        // After c blocks a, a cannot start a chat with c.
        assertEquals(403, send(ApiClient::startChat, "token", a.token, "user", c.uid).code);

        assertTrue(((ResponseParsers.UpdateResult) call(ApiClient::updateProfile, "token", a.token, "name", "Alicia")).success);
        assertEquals("Alicia", ((ResponseParsers.UserResult) call(ApiClient::fetchAccount, "token", a.token)).user.name);

        String gid = createGroup(a, "Team", false).getUid();
        ResponseParsers.NoticeResult invitation = call(ApiClient::requestInviteUrl, "token", a.token, "group", gid);
        // The invitation URL names both the inviting user and the group.
        assertTrue(invitation.url.contains("uid=" + a.uid) && invitation.url.contains("group=" + gid));
        // The group is private, so c can join only through invite, which then raises the count to
        // 2.
        assertEquals(403, send(ApiClient::joinGroup, "token", c.token, "uid", gid).code);
        assertTrue(((ResponseParsers.InviteResult) call(ApiClient::invite, "token", c.token, "uid", a.uid, "group", gid)).success);
        assertEquals(2, ((ResponseParsers.StampResult) call(ApiClient::fetchMembers, "token", c.token, "uid", gid)).group.memberCount);

        // Deleting the wallpaper leaves it empty in the result.
        assertEquals("", ((ResponseParsers.WallpaperResult) call(ApiClient::deleteGroupWallpaper, "token", a.token, "uid", gid)).wallpaper);
        ResponseParsers.BindResult bind = call(ApiClient::getProfile, "token", a.token, "client_id", "client1");
        // getProfile for the client id yields a bind token and no errors.
        assertTrue(bind.bindToken.length() > 0 && bind.errors.isEmpty());
    }

    @Test
    public void unknownTokenBroadcastsAndShowsTheJoinedMessages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final int[] received = {0};
        // Counts local broadcasts with this action; exactly one is expected after the 401.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("Unauthorized, Token Invalid"));
        final Reply reply = new Reply();
        ApiClient.fetchAccount(params("token", "unknown"), new ApiClient.ApiCallback(app) {
            @Override
            public void onError(int code, String body) {
                // super.onError is what sends the broadcast and toast being checked; the Reply
                // only records the code and ends the wait.
                super.onError(code, body);
                reply.onError(code, body);
            }
        });
        assertTrue(reply.done.await(10, TimeUnit.SECONDS));
        // Idling the main looper delivers the work the callback posted there, so the broadcast and
        // the toast reach the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(401, reply.code);
        assertEquals(1, received[0]);
        // The toast shows the two parts of the error on separate lines.
        assertEquals("Unauthorized\nToken Invalid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsTheCommunicationError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Binding to port 0 and closing the socket at once leaves a port with nothing listening,
        // so the call fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("nakamap.api", "http://127.0.0.1:" + closed.getLocalPort());
        }
        final Reply reply = new Reply();
        ApiClient.getTerms(params(), new ApiClient.CallbackAdapter(app) {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                reply.onError(t);
            }
        });
        assertTrue(reply.done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // A connection failure reaches onError(Throwable) as an IOException, and the toast must
        // show the nakamap_communication string.
        assertTrue(reply.error instanceof java.io.IOException);
        assertEquals(app.getString(app.getResources().getIdentifier("nakamap_communication", "string", app.getPackageName())),
                ShadowToast.getTextOfLatestToast());
    }
}
