package jp.co.melvinor.android.rockmanxovercn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.BillingService;
import standin.GameServer;

/** The page's calls, made through the interface object that the web screen registers. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    GameServer server;
    ActivityController<WebViewActivity> controller;
    WebViewActivity page;
    JsInterface js;

    @Before
    public void openPage() throws Exception {
        server = new GameServer(new File("stubs/gameserver"), 0);
        System.setProperty("game.url", server.url("/index.html"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent web = shadowOf(SceneTest.launchScene()).getNextStartedActivity();
        controller = Robolectric.buildActivity(WebViewActivity.class, web).setup();
        page = controller.get();
        WebView view = page.findViewById(R.id.web_view);
        js = (JsInterface) shadowOf(view).getJavascriptInterface("JsInterface");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    String call(String request) throws Exception {
        js.setArgument(URLEncoder.encode(request, "UTF-8"));
        js.run();
        String response = js.getResponse();
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }

    SharedPreferences prefs() {
        return page.getSharedPreferences("XOverPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void soundOptions() throws Exception {
        call("SetOption?bgm=1&se=0");
        assertTrue(page.bridge_.getBgmPlayer().isPlaying());
        assertTrue(engineReceived("SetOption?bgm=1&se=0"));
        assertEquals("{\"bgm\":\"1\",\"se\":\"0\"}", call("GetOptions"));
        call("SetOption?bgm=0");
        assertFalse(page.bridge_.getBgmPlayer().isPlaying());
        call("SetBGMVolumn?volumn=0.5");
        call("SetSEVolumn?volumn=0.25");
        assertEquals("0.5", prefs().getString("bgm_volume", ""));
        assertEquals("0.25", prefs().getString("se_volume", ""));
        call("SetOption?bgm=1");
        assertEquals(0.5f, shadowOf(page.bridge_.getBgmPlayer()).getLeftVolume(), 0f);
    }

    @Test
    public void playsBgmFromAssetAndCacheAndSe() throws Exception {
        call("PlayBGM?url=bgm_main.ogg");
        assertTrue(page.bridge_.getBgmPlayer().isPlaying());
        assertEquals(0.75f, shadowOf(page.bridge_.getBgmPlayer()).getLeftVolume(), 0f);
        call("SetSEVolumn?volumn=0.25");
        String se = server.url("/se.ogg");
        call("CacheResource?url=" + se);
        assertTrue(new File(page.getFilesDir(), "se.ogg").exists());
        call("PlayBGM?url=" + se + "&loop=0");
        assertFalse(page.bridge_.getBgmPlayer().isLooping());
        assertTrue(page.bridge_.getBgmPlayer().isPlaying());
        call("PlaySE?url=" + se);
        assertTrue(page.bridge_.getSePlayer().isPlaying());
        assertEquals(0.25f, shadowOf(page.bridge_.getSePlayer()).getLeftVolume(), 0f);
    }

    @Test
    public void bgmTurnedOffWhilePausedStaysOffOnResume() throws Exception {
        call("SetOption?bgm=1");
        controller.pause();
        call("SetOption?bgm=0");
        controller.resume();
        assertFalse(page.bridge_.getBgmPlayer().isPlaying());
    }

    @Test
    public void bgmThatFailedToOpenPlaysOnceCached() throws Exception {
        String se = server.url("/se.ogg");
        call("PlayBGM?url=" + se);
        assertFalse(page.bridge_.getBgmPlayer().isPlaying());
        call("CacheResource?url=" + se);
        call("PlayBGM?url=" + se);
        assertTrue(page.bridge_.getBgmPlayer().isPlaying());
    }

    @Test
    public void aFailedSoundUpdateKeepsTheOldVersion() throws Exception {
        String se = server.url("/se.ogg");
        call("CacheResource?url=" + se + "&v=1");
        server.stop();
        call("CacheResource?url=" + se + "&v=2");
        assertEquals("1", prefs().getString(Util.md5(se), ""));
    }

    @Test
    public void cachesByVersionAndRemoves() throws Exception {
        String png = server.url("/avatar.png");
        byte[] served = Files.readAllBytes(new File("stubs/gameserver/avatar.png").toPath());
        assertEquals(Base64.encodeToString(served, Base64.NO_WRAP), call("CacheResponse?url=" + png + "?v=0000000002"));
        File cached = new File(page.getCacheDir(), Util.md5(png));
        assertArrayEquals(served, Files.readAllBytes(cached.toPath()));
        assertEquals("2", prefs().getString(Util.md5(png), ""));
        assertEquals("", call("CacheResponse?url=" + png + "?v=0000000001"));
        assertEquals("", call("CacheResource?url=" + png + "?v=0000000003"));
        assertEquals("3", prefs().getString(Util.md5(png), ""));
        assertEquals(Base64.encodeToString(served, Base64.NO_WRAP), call("CacheResponse?url=" + png + "&v=4"));
        assertEquals("4", prefs().getString(Util.md5(png), ""));
        call("SetResourceVersion?version=7");
        assertEquals("7", prefs().getString("SaturnResourceVersion", ""));
        call("RemoveCachedResponses");
        assertFalse(cached.exists());
        assertEquals("-1", prefs().getString("SaturnResourceVersion", ""));
    }

    @Test
    public void avatorRecoloursThePalette() throws Exception {
        JSONObject answer = new JSONObject(call("Avator?textureURL=" + server.url("/avatar.png")
                + "&version=0000000001&colors=16711935,65793&offset=1&id=face"));
        assertEquals("face", answer.getString("id"));
        byte[] png = Base64.decode(answer.getString("content"), Base64.NO_WRAP);
        // PLTE data starts at 8 (signature) + 25 (IHDR) + 8; entries 1 and 2 are replaced.
        assertArrayEquals(new byte[] {(byte) 255, 0, 0, (byte) 255, 0, (byte) 255, 1, 1, 1, (byte) 255, (byte) 255, 0},
                Arrays.copyOfRange(png, 41, 53));
        CRC32 crc = new CRC32();
        crc.update(png, 37, 16);
        assertEquals(crc.getValue(), Integer.toUnsignedLong(java.nio.ByteBuffer.wrap(png, 53, 4).getInt()));
    }

    @Test
    public void copiesAndLinksOut() throws Exception {
        call("CopyToPasteBoard?string=hello");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        call("LinkExternal?url=http://127.0.0.1/help");
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/help", view.getDataString());
    }

    @Test
    public void engineCallsIntoJava() throws Exception {
        assertEquals("7.0", Util.eval("1+2*3"));
        assertEquals("-3.0", Util.eval("(1 - 2) * 3"));
        assertEquals("2.0", Util.eval("8/2/2"));
        assertEquals("0.0", Util.eval("1+"));
        assertEquals("0.0", Util.eval("(1+2"));
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("name", "a b&c");
        assertEquals("a b&c", new JSONObject(Util.post(server.url("/api"), form)).getString("name"));
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        byte[] digest = MessageDigest.getInstance("MD5").digest("a=1&b=2SIGNATURE_SECRET_PLACEHOLDER".getBytes("UTF-8"));
        assertEquals(Util.bytesToHex(digest).toLowerCase(), Util.signature(params));
        params.put("sig", "given");
        assertEquals("given", Util.signature(params));
        String avatar = Util.fetchAvator("X?textureURL=" + server.url("/avatar.png") + "&version=0000000001&offset=0&colors=1");
        assertEquals(1, Base64.decode(avatar, Base64.NO_WRAP)[43] & 0xff);
        assertEquals("", Util.fetchAvator("X?textureURL=" + server.url("/avatar.png")));
    }

    @Test
    public void battleGoesBackToTheScene() throws Exception {
        call("Quest?id=3");
        assertTrue(page.isFinishing());
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        Robolectric.buildActivity(SceneActivity.class, back).setup();
        assertTrue(engineReceived("Quest?id=3"));
    }

    @Test
    public void playsMovieThenShowsThePageAgain() throws Exception {
        VideoView video = page.findViewById(R.id.video_view);
        call("PlayMovie?name=nothing");
        assertEquals(View.GONE, video.getVisibility());
        call("PlayMovie?name=opening");
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, page.webView_.getVisibility());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.opening));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, page.webView_.getVisibility());
    }

    @Test
    public void loginHandsTheLanguageToTheGame() throws Exception {
        call("Login");
        assertTrue(engineReceived("Login?language=" + Util.language()));
    }

    String pageAnswer(String function) throws Exception {
        String url = shadowOf(page.webView_).getLastLoadedUrl();
        assertTrue(url.startsWith("javascript:" + function + "("));
        return new JSONArray("[" + url.substring(url.indexOf('(') + 1, url.length() - 1) + "]").getString(0);
    }

    @Test
    public void storeProductsAndPurchases() throws Exception {
        call("PaymentProducts?items=gem1,gem2");
        JSONArray products = new JSONArray(pageAnswer("onPaymentProducts"));
        assertEquals("gem2", products.getJSONObject(1).getString("productId"));
        call("PaymentProducts?items=");
        assertEquals("[]", pageAnswer("onPaymentProducts"));
        call("PaymentRequest?id=gem1");
        assertEquals("", pageAnswer("onPaymentRequest"));
        assertEquals(0, ShadowToast.shownToastCount());
        BillingService.setPaid(true);
        try {
            call("PaymentRequest?id=gem1");
        } finally {
            BillingService.setPaid(false);
        }
        assertEquals("gem1", new JSONObject(pageAnswer("onPaymentRequest")).getString("productId"));
        assertEquals(page.getString(R.string.purchase_succeed), ShadowToast.getTextOfLatestToast());
    }

    boolean engineReceived(String call) {
        return ShadowLog.getLogsForTag("engine").stream().anyMatch(l -> l.msg.equals(call));
    }

    @Test
    public void parsesPageArguments() {
        HashMap<String, String> map = Util.parseJsInterfaceArgument("Func?a=1&&b=x=y&c=");
        assertEquals("Func", map.get("function"));
        assertEquals("1", map.get("a"));
        assertEquals("x=y", map.get("b"));
        assertEquals("", map.get("c"));
        assertEquals("Plain", Util.parseJsInterfaceArgument("Plain").get("function"));
        assertTrue(Util.parseJsInterfaceArgument("").isEmpty());
    }
}
