package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvodor.libnakamap.components.LightBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightBoxTest {
    private final List<String> calls = new ArrayList<String>();

    /** As LightBoxOpenListener does; it compiles with the chat list adapter (chat screen). */
    private static void open(LightBox box, View v) {
        box.animating = true;
        box.showing = true;
        box.originalParent = (LinearLayout) v.getParent();
        box.originalIndex = box.originalParent.indexOfChild(v);
        box.originalLayoutParams = v.getLayoutParams();
        box.originalWidth = box.originalLayoutParams.width;
        box.originalHeight = box.originalLayoutParams.height;
        box.placeholder.setLayoutParams(box.originalLayoutParams);
        box.targetView = v;
        box.container.removeAllViews();
        Rect from = new Rect(0, 0, 40, 40);
        Rect to = new Rect(box.margin, box.margin, 300, 500);
        box.openAnimator = new LightBox.TransitionAnimator(box.container, v, new LightBox.RectTransition(from, to, box.duration, new LinearInterpolator()), (byte) 0);
        LightBox.TransitionAnimator.setListener(box.openAnimator, box.showAnimationListener);
        LightBox.TransitionAnimator.start(box.openAnimator);
        box.closeAnimator = new LightBox.TransitionAnimator(box.container, v, new LightBox.RectTransition(to, from, box.duration, new LinearInterpolator()), (byte) 0);
        LightBox.TransitionAnimator.setListener(box.closeAnimator, box.hideAnimationListener);
        box.originalParent.removeView(v);
        box.originalParent.addView(box.placeholder, box.originalIndex);
        box.container.addView(v, new FrameLayout.LayoutParams(40, 40));
        box.container.addView(box.overlay);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.format = PixelFormat.TRANSLUCENT;
        params.token = v.getWindowToken();
        box.windowManager.addView(box.container, params);
    }

    private static void idleWhile(LightBox box) throws InterruptedException {
        for (int i = 0; i < 200 && box.animating; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void opensFullScreenAndClosesOnBackAndOnBackdropTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceLookup.init(activity);
        LinearLayout row = new LinearLayout(activity);
        row.addView(new View(activity));
        ImageView picture = new ImageView(activity);
        row.addView(picture, new LinearLayout.LayoutParams(40, 40));
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();
        LightBox box = new LightBox(activity);
        box.tapListener = v -> calls.add("tap");
        box.hideListener = v -> calls.add("hint");
        box.showListener = v -> calls.add("save");

        open(box, picture);
        box.overlay.performClick();
        assertFalse("taps wait for the animation", calls.contains("tap"));
        idleWhile(box);
        assertEquals(Arrays.asList("hint"), calls);
        assertSame(box.container, picture.getParent());
        assertEquals(300 - box.margin, picture.getLayoutParams().width);
        box.overlay.performLongClick();
        assertEquals("save", calls.get(1));

        assertTrue(box.container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(box.container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idleWhile(box);
        assertEquals("tap", calls.get(2));
        assertFalse(box.showing);
        assertSame(row, picture.getParent());
        assertEquals(1, row.indexOfChild(picture));
        assertEquals(2, row.getChildCount());
        assertEquals(40, picture.getLayoutParams().width);
        assertFalse(box.container.isAttachedToWindow());
        assertFalse(box.container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        open(box, picture);
        idleWhile(box);
        box.overlay.performClick();
        idleWhile(box);
        assertEquals(Arrays.asList("hint", "save", "tap", "hint", "tap"), calls);
        assertSame(row, picture.getParent());
    }
}
