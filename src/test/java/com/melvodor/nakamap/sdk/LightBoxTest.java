/*
 * Checks the light box that a chat picture opens. The picture is moved out of its list row into a
 * full-screen container, then put back exactly where it was. A one-row ChatListAdapter supplies
 * the picture and the box. The box's three listeners record labels in calls, so their order can be
 * asserted. Animations run on the main looper and taps are ignored while they run, so idleWhile
 * pumps the looper between steps.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvodor.libnakamap.components.LightBox;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightBoxTest {
    /**
     * Labels of listener calls in the order they fired, appended by the lambdas the test installs.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Pumps main-looper tasks for at most 200 rounds of 10 ms, about two seconds. If the box is
     * still animating after that, it returns silently and the later assertions catch it.
     */
    private static void idleWhile(LightBox box) throws InterruptedException {
        for (int i = 0; i < 200 && box.animating; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void opensFullScreenAndClosesOnBackAndOnBackdropTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Nakamap.setup(activity, "client1", "key");
        // Setup and a current user are needed before the adapter builds a row. The message's
        // sender, u1, is that same user.
        SessionManager.setCurrentUser(new Account(new JSONObject().put("uid", "u1")));
        // A picture row of the chat list: its picture opens the light box (LightBoxOpenListener).
        ChatListAdapter adapter = new ChatListAdapter(activity, new GroupDetailValue(new JSONObject().put("uid", "g1")));
        adapter.addMessage(new ChatItemHolder(new JSONObject().put("id", "c1").put("type", "normal")
                .put("image", "file:/none.png").put("user", new JSONObject().put("uid", "u1"))));
        activity.setContentView(adapter.getView(0, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView picture = adapter.getChatItem(0).holder.pictureView;
        ViewGroup row = (ViewGroup) picture.getParent();
        LightBox box = adapter.lightBox;
        // Each listener adds its own label, so calls shows which one fired and when.
        box.tapListener = v -> calls.add("tap");
        box.hideListener = v -> calls.add("hint");
        box.showListener = v -> calls.add("save");

        picture.performClick();
        // This tap comes during the opening animation and must be dropped.
        box.overlay.performClick();
        assertFalse("taps wait for the animation", calls.contains("tap"));
        idleWhile(box);
        // Once opened, only the hide listener has fired.
        assertEquals(Arrays.asList("hint"), calls);
        assertSame(box.container, picture.getParent());
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The picture spans the visible frame less one margin on each side: a frame right edge of
        // 480 with margin 20 gives width 440.
        assertEquals(frame.right - 2 * box.margin, picture.getLayoutParams().width);
        box.overlay.performLongClick();
        assertEquals("save", calls.get(1));

        // The container takes both halves of the back key, and closing the box fires the tap
        // listener, just as a backdrop tap does.
        assertTrue(box.container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(box.container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idleWhile(box);
        assertEquals("tap", calls.get(2));
        assertFalse(box.showing);
        // After closing, the picture is back at index 0 of its original row, as the row's only
        // child, with MATCH_PARENT width, and the detached container no longer takes back.
        assertSame(row, picture.getParent());
        assertEquals(0, row.indexOfChild(picture));
        assertEquals(1, row.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, picture.getLayoutParams().width);
        assertFalse(box.container.isAttachedToWindow());
        assertFalse(box.container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        picture.performClick();
        idleWhile(box);
        box.overlay.performClick();
        idleWhile(box);
        // A second open and close repeats hint then tap, so the state resets fully between uses.
        assertEquals(Arrays.asList("hint", "save", "tap", "hint", "tap"), calls);
        assertSame(row, picture.getParent());
    }
}
