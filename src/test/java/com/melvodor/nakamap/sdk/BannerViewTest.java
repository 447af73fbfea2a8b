/*
 * Runs BannerView and LegacyBannerView in a Robolectric activity against a local AdServer reached
 * through the ad.url property. Banners work on their own thread and post to the main looper, so
 * tests poll with waitFor, which idles that looper between checks. Two WebViews take turns: the
 * hidden one preloads while the other shows. Hiding pauses the banner, while GONE stops it, blanks
 * both views and clears its fields, which tearDown relies on.
 */
package com.melvodor.nakamap.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {
    private AdServer server;
    private Activity activity;
    private FrameLayout container;
    private BannerView banner;

    @Before
    public void setUp() throws Exception {
        server = new AdServer(0, 1, 500);
        System.setProperty("ad.url", server.url(""));
        // Robolectric windows are not app-visible unless asked: the banner waits for a visible window
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        // Setting GONE is what stops a started banner. The null check skips banners that never got
        // a view, and idling runs the stop work posted to the main looper.
        if (banner != null && banner.primaryWebView != null) {
            banner.setVisibility(View.GONE);
            shadowOf(getMainLooper()).idle();
        }
        server.stop();
        System.clearProperty("ad.url");
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Makes up to 1000 rounds with a 20 ms sleep, about 20 seconds, before failing.
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static String data(WebView view) {
        // Gives null when the view never received loadDataWithBaseURL, which lets tests wait for
        // the first load.
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private BannerView startBanner(String mediaId) throws InterruptedException {
        // Kept in the banner field so tearDown stops it even when the test fails.
        banner = BannerView.create();
        banner.setMediaId(mediaId);
        banner.start(activity, container);
        waitFor(() -> banner.primaryWebView != null && data(banner.primaryWebView) != null);
        return banner;
    }

    @Test
    public void startShowsTheAdWithTheProfileMacrosFilled() throws Exception {
        UserProfile profile = UserProfile.getInstance(activity);
        profile.age = 31;
        profile.gender = 2;
        // The profile is saved before start, and the page must then carry age=31&gen=2.
        profile.save();
        startBanner("media-7");
        assertSame(container, banner.primaryWebView.getParent());
        assertEquals(View.VISIBLE, banner.primaryWebView.getVisibility());
        assertEquals(View.GONE, banner.secondaryWebView.getVisibility());
        String html = data(banner.primaryWebView);
        assertTrue(html, html.contains("Ad for media-7"));
        assertTrue(html, html.contains("age=31&gen=2"));
    }

    @Test
    public void legacyBannerShowsTheAd() throws Exception {
        LegacyBannerView legacy = LegacyBannerView.create();
        legacy.setMediaId("media-9");
        legacy.start(activity, container);
        waitFor(() -> legacy.primaryWebView != null && data(legacy.primaryWebView) != null);
        assertEquals(View.VISIBLE, legacy.primaryWebView.getVisibility());
        assertTrue(data(legacy.primaryWebView).contains("Ad for media-9"));
        // A legacy banner is not in the banner field, so it is stopped here instead of in
        // tearDown.
        legacy.setVisibility(View.GONE);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void legacyBannerWithoutRotationResumes() throws Exception {
        server.stop();
        // Replaced by a server built with zero for its last two arguments, and ad.url is repointed
        // to it.
        server = new AdServer(0, 0, 0);
        System.setProperty("ad.url", server.url(""));
        LegacyBannerView legacy = LegacyBannerView.create();
        legacy.setMediaId("media-2");
        legacy.start(activity, container);
        waitFor(() -> legacy.primaryWebView != null && data(legacy.primaryWebView) != null);
        legacy.setVisibility(View.INVISIBLE);
        legacy.setVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, legacy.primaryWebView.getVisibility());
        legacy.setVisibility(View.GONE);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void preloadRotationAndVisibility() throws Exception {
        startBanner("media-1");
        WebView first = banner.primaryWebView;
        WebView second = banner.secondaryWebView;
        // Kept to prove that the showing view is not reloaded while the other one preloads.
        Object shown = shadowOf(first).getLastLoadDataWithBaseURL();
        assertNull(data(second));
        // preload: the hidden view loads while the first one still shows, untouched
        waitFor(() -> data(second) != null);
        assertSame(shown, shadowOf(first).getLastLoadDataWithBaseURL());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
        // refresh: they swap
        waitFor(() -> second.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, first.getVisibility());

        banner.setVisibility(View.INVISIBLE);
        // After waiting and idling, neither view may be shown while the banner is invisible.
        Thread.sleep(1300);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, second.getVisibility());

        banner.setVisibility(View.VISIBLE);
        // Becoming visible again shows the view that was current and resumes rotation, which later
        // brings the first view back.
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.GONE, first.getVisibility());
        waitFor(() -> first.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, second.getVisibility());

        banner.setVisibility(View.GONE);
        shadowOf(getMainLooper()).idle();
        // Stopping loads empty content into both views and drops the view, the thread and the
        // shared settings.
        assertEquals("", data(first));
        assertEquals("", data(second));
        assertNull(banner.primaryWebView);
        assertNull(banner.thread);
        assertNull(XmlSettingsHolder.xmlSettings);
    }

    @Test
    public void tappingTheAdOpensItsLinkOutside() throws Exception {
        startBanner("media-3");
        WebView view = banner.primaryWebView;
        // Takes the first link in the ad page, which must point at the server's link path with the
        // media id.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(data(view));
        assertTrue(href.find());
        assertTrue(href.group(1).startsWith(server.url("/link?S=media-3")));
        // The web client handles the tap itself by returning true, and it starts an ACTION_VIEW
        // activity for the link instead of loading it in the view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href.group(1)));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(href.group(1), opened.getDataString());
    }

    @Test
    public void profileIsStoredInTheAdDatabase() {
        UserProfile profile = UserProfile.getInstance(activity);
        profile.age = 20;
        profile.save();
        profile.age = 44;
        profile.gender = 1;
        // The second save replaces the first, so the database returns 44 and 1.
        profile.save();
        UserProfile read = UserInfoDatabase.getInstance(activity).getUserInfo();
        assertEquals(44, read.age);
        assertEquals(1, read.gender);
    }

    private void assertStopped() throws InterruptedException {
        // A stopped banner has no thread, no child views left in the container and no shared
        // settings.
        waitFor(() -> banner.thread == null);
        assertEquals(0, container.getChildCount());
        assertNull(XmlSettingsHolder.xmlSettings);
    }

    @Test
    public void emptyAdHtmlStopsTheBanner() throws Exception {
        banner = BannerView.create();
        // An empty media id must end with the banner stopped and nothing added to the container.
        banner.setMediaId("");
        banner.start(activity, container);
        assertStopped();
    }

    @Test
    public void aBannerWithoutContainerStops() throws Exception {
        banner = BannerView.create();
        banner.setMediaId("media-4");
        // With no container, the banner still ends its thread.
        banner.start(activity, null);
        waitFor(() -> banner.thread == null);
    }

    @Test
    public void settingsThatFailToLoadStopTheBanner() throws Exception {
        // ad.url is pointed at a /missing path, where the settings fail to load, and the banner
        // must stop cleanly.
        System.setProperty("ad.url", server.url("/missing"));
        banner = BannerView.create();
        banner.setMediaId("media-5");
        banner.start(activity, container);
        assertStopped();
    }
}
