package jp.co.melvinor.android.rockmanxovercn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(new File("stubs/gameserver"), 0);
        System.setProperty("game.url", server.url("/index.html"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static SceneActivity launchScene() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SceneActivity.class, launch).setup().get();
    }

    @Test
    public void launchOpensTheGamePage() {
        Intent web = shadowOf(launchScene()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.web_view);
        assertEquals(server.url("/index.html"), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void backKeyEndsTheScene() {
        SceneActivity scene = launchScene();
        assertTrue(scene.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(scene.isFinishing());
        assertEquals("exit 0", ShadowLog.getLogsForTag("engine").get(0).msg);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
