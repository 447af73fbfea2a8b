package net.jalnedor.appdriver.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalnedor.appdriver.sdk.compress.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import standin.AppDriverServer;

@RunWith(RobolectricTestRunner.class)
public class AppDriverPromotionLayoutTest {
    @Test
    public void pageLoadsAndItsLinksOpenOrClose() throws Exception {
        AppDriverServer server = new AppDriverServer(0);
        System.setProperty("appdriver.url", server.url("/"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfo.init(7, "key", activity);
        AppDriverPromotionLayout layout = new AppDriverPromotionLayout(activity);
        activity.setContentView(layout);

        WebView web = (WebView) layout.getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        for (int i = 0; i < 400 && shadow.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.pageQueries().get(0).contains("site_id=7&type=0&url=melvinorgame://appdriver/"));
        String page = shadow.getLastLoadDataWithBaseURL().data;

        WebViewClient client = shadow.getWebViewClient();
        ShadowActivity opened = shadowOf(activity);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        int links = 0;
        while (link.find()) {
            links++;
            assertTrue(client.shouldOverrideUrlLoading(web, link.group(1)));
            if (!link.group(1).equals("command://exit"))
                assertEquals(link.group(1).replaceFirst("^appdriver", "http"), opened.getNextStartedActivity().getDataString());
        }
        assertEquals(3, links);
        assertTrue(page.contains("appdrivers://"));
        assertNull(layout.getParent());
        System.clearProperty("appdriver.url");
        server.stop();
    }
}
