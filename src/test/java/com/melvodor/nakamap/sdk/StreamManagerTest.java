package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The live unread stream, from Nakamap.startUnreadObserver to the badge, against the stand-in.
 */
public class StreamManagerTest extends ChatServerCase {

    static Object call(String method, Object... kv) throws Exception {
        Map params = new HashMap();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        ApiClientTest.Reply reply = new ApiClientTest.Reply();
        ApiClient.class.getMethod(method, Map.class, ApiClient.ApiResponseListener.class).invoke(null, params, reply);
        assertTrue(reply.done.await(10, TimeUnit.SECONDS));
        return reply.result;
    }

    static Account signUp(String installId) throws Exception {
        return ((ResponseParsers.MemberResult) call("signUpFree", "client_id", "client1", "install_id", installId,
                "signature", "s", "name", installId)).user;
    }

    /** Idles the main looper until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void anotherMembersChatRaisesTheBadgeAndTheDroppedStreamIsRetried() throws Exception {
        Account alice = signUp("a"), bob = signUp("b");
        String gid = ((ResponseParsers.GroupMemberResult) call("createGroup", "token", alice.token, "public", "1")).group.getUid();
        call("joinGroup", "token", bob.token, "uid", gid);
        final List<String> groups = new ArrayList<String>();
        NakamapBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                groups.add(intent.getStringExtra("uid"));
            }
        }, new IntentFilter("received_new_message"));

        AccountStore.setCurrentUser(alice);
        final Nakamap client = Nakamap.sharedClient();
        client.startUnreadObserver();
        await(() -> server.streams() == 1);
        call("sendChat", "token", alice.token, "uid", gid, "message", "mine", "type", "normal");
        call("sendChat", "token", bob.token, "uid", gid, "message", "hi", "type", "normal");
        await(() -> client.badgeValue() == 1);
        assertEquals(gid, groups.get(0));

        // The stand-in drops the stream: the end schedules a retry alarm, which reconnects.
        server.dropStreams();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        await(() -> alarms.peekNextScheduledAlarm() != null
                && StreamManager.RETRY_ACTION.equals(shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction()));
        alarms.peekNextScheduledAlarm().operation.send();
        await(() -> server.streams() == 1);
        call("sendChat", "token", bob.token, "uid", gid, "message", "again", "type", "normal");
        await(() -> client.badgeValue() == 2);

        Nakamap.showChatView();
        assertEquals(0, client.badgeValue());
    }

    @Test
    public void withoutACurrentUserNothingStartsUntilTheSignUp() throws Exception {
        Nakamap.sharedClient().startUnreadObserver();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.streams());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        AccountStore.setCurrentUser(signUp("a"));
        Nakamap.sharedClient().startUnreadObserver();
        await(() -> server.streams() == 1);
    }
}
