package jp.co.melvinor.android.rockmanxovercn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchOpensTheGamePage() throws Exception {
        GameServer server = new GameServer(new File("stubs/gameserver"), 0);
        System.setProperty("game.url", server.url("/index.html"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, launch).setup().get();
        Intent web = shadowOf(scene).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.web_view);
        assertEquals(server.url("/index.html"), shadowOf(view).getLastLoadedUrl());
        server.stop();
    }
}
