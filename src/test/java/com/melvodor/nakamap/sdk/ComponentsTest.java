/*
 * Checks the SDK's UI components directly on a bare Robolectric activity, with no chat server. It
 * covers action bar and list row wiring, image loading from a GameServer that serves files under
 * stubs/gameserver, and pull-down refresh on a list header. Clicks and callbacks append to the
 * calls list, whose order the assertions check.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomCheckbox;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.components.PullDownOverScrollComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<Object> calls = new ArrayList<Object>();
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before any id is looked up by name.
        ResourceLookup.init(activity);
    }

    private static int id(String type, String name) {
        return ResourceLookup.getIdentifier(type, name);
    }

    @Test
    public void actionBarAndListRows() {
        ActionBar bar = new ActionBar(activity, null);
        ActionBar.BackableContent content = (ActionBar.BackableContent) bar.getContent();
        content.setBackButtonImageResource(id("drawable", "nakamap_ico_backgame_selector_01"));
        content.setOnBackButtonClickListener(v -> calls.add("back"));
        ActionBar.Button button = new ActionBar.Button(activity);
        button.setIconImage(id("drawable", "nakamap_action_bar_button_groupnew_selector_01"));
        button.setOnClickListener(v -> calls.add("new"));
        bar.addButton(button);
        ((ViewGroup) content).getChildAt(0).performClick();
        button.performClick();
        assertEquals(Arrays.asList("back", "new"), calls);

        ListRow account = new ListRow(activity, null);
        account.addView(new FramedImageLoader(activity, null));
        account.addView(new ListRow.TwoLine(activity, null));
        account.addView(new CustomCheckbox(activity, null));
        ((ListRow.TwoLine) account.getComponent(1)).setText(1, "app");
        assertEquals("app", ((TextView) account.findViewById(id("id", "nakamap_line_1"))).getText().toString());
        // Components are indexed by slot: image at 0, text at 1, trailing part at 2.
        assertTrue(account.getComponent(0) instanceof FramedImageLoader);
        assertTrue(account.getPartView(2) instanceof CustomCheckbox);
        account.findViewById(id("id", "nakamap_list_row_area")).setOnClickListener(v -> calls.add("row"));
        account.findViewById(id("id", "nakamap_list_row_area")).performClick();
        // Index 2, after "back" and "new".
        assertEquals("row", calls.get(2));

        ListRow about = new ListRow(activity, null);
        about.addView(new ListRow.OneLine(activity, null));
        // A row holding only one line leaves slot 0 empty rather than moving the text to index 0.
        // Slot 2 is empty as well.
        assertNull("no image before the text", about.getComponent(0));
        assertTrue(about.getComponent(1) instanceof ListRow.OneLine);
        assertNull(about.getComponent(2));
    }

    /**
     * Polls up to 1000 times, 20 ms apart, running the main looper each time until a drawable is
     * set. On timeout it returns without failing, leaving that to the next assertion.
     */
    private static void waitFor(ImageView view) throws InterruptedException {
        for (int i = 0; i < 1000 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void imagesLoadFromAUrl() throws Exception {
        GameServer server = new GameServer(new File("stubs/gameserver"), 0);
        ImageLoaderView picture = new ImageLoaderView(activity, null);
        picture.loadImage(server.url("/avatar.png"));
        waitFor(picture);
        // avatar.png is 8 pixels wide.
        assertEquals(8, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        FramedImageLoader icon = new FramedImageLoader(activity, null);
        icon.setFrame(id("drawable", "nakamap_frame_list"));
        icon.loadImage(server.url("/avatar.png"), 128);
        // The framed loader's image view is its first child.
        ImageView iconImage = (ImageView) icon.getChildAt(0);
        waitFor(iconImage);
        assertTrue(iconImage.getDrawable() instanceof BitmapDrawable);

        // a reused or released view drops the picture asked before
        ImageLoaderView reused = new ImageLoaderView(activity, null);
        ImageLoaderView released = new ImageLoaderView(activity, null);
        reused.loadImage(server.url("/avatar.png"));
        // The second request replaces the first on the same view, and missing.png yields no
        // picture.
        reused.loadImage(server.url("/missing.png"));
        released.loadImage(server.url("/avatar.png"));
        released.releaseImage();
        // Waiting for a fresh load gives the earlier requests time to finish. The null drawables
        // below then show they were dropped, not merely still pending.
        picture.loadImage(server.url("/avatar.png"));
        waitFor(picture);
        assertNull(reused.getDrawable());
        assertNull(released.getDrawable());
        server.stop();
    }

    /**
     * Sends a single touch at x 50 and the given y, with down time and event time both set to now,
     * then recycles the event.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullingPastTheThresholdRefreshesOnce() {
        ListView list = new ListView(activity);
        // -1 is MATCH_PARENT for both width and height.
        activity.setContentView(list, new LinearLayout.LayoutParams(-1, -1));
        PullDownOverScrollComponent header = new PullDownOverScrollComponent(activity);
        list.addHeaderView(header);
        PullDownRefreshController controller = new PullDownRefreshController(list, header);
        controller.refreshListener = () -> calls.add("refresh");
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        shadowOf(Looper.getMainLooper()).idle();
        // The header's top padding at rest keeps it hidden; it is kept as the baseline for the
        // last check.
        int hidden = header.getPaddingTop();
        int threshold = activity.getResources().getDimensionPixelSize(id("dimen", "nakamap_pull_down_threshold"));

        // With threshold T, a pull of T moves the header about T/2, short of T, so releasing does
        // not refresh.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10 + threshold);
        touch(list, MotionEvent.ACTION_UP, 10 + threshold);
        assertTrue("the header follows at half speed", calls.isEmpty());

        // This pull reaches 3T from the down point, about 1.5T for the header, which is past T.
        // Releasing refreshes once and restores the hidden padding.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10 + threshold);
        touch(list, MotionEvent.ACTION_MOVE, 10 + 3 * threshold);
        touch(list, MotionEvent.ACTION_UP, 10 + 3 * threshold);
        assertEquals(Arrays.asList("refresh"), calls);
        assertEquals("the header hides again", hidden, header.getPaddingTop());
    }
}
