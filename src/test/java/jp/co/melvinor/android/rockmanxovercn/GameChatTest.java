package jp.co.melvinor.android.rockmanxovercn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.melvodor.libnakamap.activity.invitation.InvitationActivity;
import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.ResponseParsers;
import com.melvodor.nakamap.sdk.SessionManager;
import com.melvodor.nakamap.sdk.activity.NakamapActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ChatApiServer;
import standin.GameServer;

/** The game page opens the chat SDK and asks for its badge count; the SDK's links open without it. */
@RunWith(RobolectricTestRunner.class)
public class GameChatTest {
    static Object call(String method, Object... kv) throws Exception {
        Map params = new HashMap();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        CompletableFuture<Object> reply = new CompletableFuture<Object>();
        ApiClient.class.getMethod(method, Map.class, ApiClient.ApiResponseListener.class).invoke(null, params, new ApiClient.ApiResponseListener() {
            public void onResponse(Object result) { reply.complete(result); }
            public void onError(int code, String body) { reply.complete(body); }
            public void onError(Throwable t) { reply.completeExceptionally(t); }
        });
        return reply.get(10, TimeUnit.SECONDS);
    }

    static String page(JsInterface js, String request) throws Exception {
        js.setArgument(URLEncoder.encode(request, "UTF-8"));
        js.run();
        shadowOf(Looper.getMainLooper()).idle();
        return js.getResponse();
    }

    /** Starts the app's process anew: nothing set up before is left, and the app's start runs. */
    static void newProcess() throws Exception {
        for (Field f : new Field[] {Nakamap.class.getDeclaredField("client"), ResourceLookup.class.getDeclaredField("context")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        RuntimeEnvironment.getApplication().onCreate();
    }

    static Account signUp(String installId) throws Exception {
        return ((ResponseParsers.MemberResult) call("signUpFree", "client_id", "game", "install_id", installId, "signature", "s", "name", installId)).user;
    }

    @Test
    public void thePageOpensTheChatAndReadsTheBadgeCount() throws Exception {
        GameServer game = new GameServer(new File("stubs/gameserver"), 0);
        ChatApiServer chat = new ChatApiServer(0);
        System.setProperty("game.url", game.url("/index.html"));
        System.setProperty("nakamap.api", chat.url());
        System.setProperty("nakamap.stream", chat.url());
        System.clearProperty("nakamap.client.id");
        try {
            // An earlier run signed up; this run's process sets the chat up as it starts.
            Account me = signUp("me"), bob = signUp("bob");
            SessionManager.setCurrentUser(me);
            newProcess();

            Intent web = shadowOf(SceneTest.launchScene()).getNextStartedActivity();
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
            JsInterface js = (JsInterface) shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("JsInterface");
            assertEquals("0", page(js, "NakamapBadgeCount"));
            Nakamap nakamap = Nakamap.sharedClient();
            assertEquals("game", nakamap.clientID);
            // The manifest sends the SDK's links for that client id to the SDK.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nakamapapp-" + nakamap.clientID + "://app/x"));
            assertEquals(NakamapActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);

            String gid = ((ResponseParsers.GroupMemberResult) call("createGroup", "token", me.token, "public", "1")).group.getUid();
            call("joinGroup", "token", bob.token, "uid", gid);
            // Counted from the stream the setup started.
            for (int i = 0; i < 500 && chat.streams() == 0; i++) Thread.sleep(20);
            call("sendChat", "token", bob.token, "uid", gid, "message", "hi", "type", "normal");
            for (int i = 0; i < 500 && !"1".equals(page(js, "NakamapBadgeCount")); i++) Thread.sleep(20);
            assertEquals("1", page(js, "NakamapBadgeCount"));

            page(js, "NakamapOpen");
            assertSame(nakamap, Nakamap.sharedClient());
            assertEquals(NakamapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("0", page(js, "NakamapBadgeCount"));
        } finally {
            chat.stop();
            game.stop();
        }
    }

    @Test
    public void theChatsLinksOpenTheirScreensBeforeThePageOpensTheChat() throws Exception {
        newProcess();
        assertTrue(Robolectric.buildActivity(NakamapActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("nakamapapp-game://app/x"))).setup().get().isFinishing());
        assertEquals(NakamapActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(NakamapActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("nakamapapp-game://bind/finished?success"))).setup().get().isFinishing());
        assertEquals(Boolean.TRUE, SessionManager.get("ssoBound", null));
        Robolectric.buildActivity(InvitationActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("nakamapapp-game://invited?uid=u1"))).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
