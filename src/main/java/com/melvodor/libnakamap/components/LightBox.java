/*
 * Shows a view inside a container inflated from a layout resource, with a full-size overlay behind
 * it that takes clicks and long clicks, and moves it by animating its layout rectangle. The
 * constructor reads the inset margin and two animation times from resources. TransitionAnimator
 * re-posts itself on the parent's message queue, blending the view's margins and size from a start
 * rectangle to an end one until the duration has passed, then notifies its OnEndListener.
 * startPendingAnimation runs a queued show animation once, switching the pendingShow, animating
 * and openAnimator state over to it.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;

import com.melvodor.nakamap.sdk.BackdropClickListener;
import com.melvodor.nakamap.sdk.CloseEndListener;
import com.melvodor.nakamap.sdk.KeyListener;
import com.melvodor.nakamap.sdk.LongClickListener;
import com.melvodor.nakamap.sdk.OpenEndListener;
import com.melvodor.nakamap.sdk.ResourceLookup;

public final class LightBox {
    public final Context context;
    public final WindowManager windowManager;
    public final FrameLayout container;
    public final View placeholder;
    public final android.widget.FrameLayout overlay;
    public final int margin;
    public final int duration;
    private final int configChangedAnimationTime;
    private final View.OnClickListener backdropClickListener = new BackdropClickListener(this);
    public final OnEndListener showAnimationListener = new OpenEndListener(this);
    public final OnEndListener hideAnimationListener = new CloseEndListener(this);
    public OnHideListener hideListener;
    public OnShowListener showListener;
    public OnTapListener tapListener;
    public int originalWidth;
    public int originalHeight;
    public ViewGroup originalParent;
    public int originalIndex;
    public int orientation;
    public int savedVisibility;
    public View targetView;
    public ViewGroup.LayoutParams originalLayoutParams;
    public boolean pendingShow;
    public boolean showing;
    public boolean animating;
    public TransitionAnimator openAnimator;
    public TransitionAnimator pendingAnimator;
    public TransitionAnimator closeAnimator;
    public Window window;
    public int savedFlags;

    public LightBox(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated with a null root, so the layout's root must be the nested LightBox.FrameLayout
        // for the cast to succeed.
        container = (FrameLayout) LayoutInflater.from(context).inflate(ResourceLookup.getIdentifier("layout", "nakamap_light_box"), null);
        // The nested FrameLayout's override keeps this listener and offers it every key event
        // passing through the container, not only those sent to a focused container.
        container.setOnKeyListener(new KeyListener(this));
        placeholder = new View(context);
        overlay = new android.widget.FrameLayout(context);
        // Inside LightBox, FrameLayout.LayoutParams resolves to the
        // android.widget.FrameLayout.LayoutParams that the nested class inherits, so the overlay
        // fills the container.
        overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setOnClickListener(backdropClickListener);
        overlay.setOnLongClickListener(new LongClickListener(this));

        Resources resources = context.getResources();
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density.
        margin = resources.getDimensionPixelSize(ResourceLookup.getIdentifier("dimen", "nakamap_light_box_padding"));
        duration = resources.getInteger(ResourceLookup.getIdentifier("integer", "nakamap_light_box_animation_time"));
        configChangedAnimationTime = resources.getInteger(ResourceLookup.getIdentifier("integer", "nakamap_light_box_configuration_changed_animation_time"));
    }

    /**
     * Does nothing unless a show is pending; clearing pendingShow first keeps a second call from
     * restarting the same animator, and pendingAnimator must be set whenever pendingShow is true.
     */
    public final void startPendingAnimation() {
        if (pendingShow) {
            pendingShow = false;
            animating = true;
            // openAnimator is set before start so it refers to the running animator from its
            // first frame.
            openAnimator = pendingAnimator;
            // The first frame runs later, when the parent handles the posted runnable, not inside
            // this call.
            TransitionAnimator.start(pendingAnimator);
        }
    }

    public static class FrameLayout extends android.widget.FrameLayout {
        private View.OnKeyListener keyListener;

        public FrameLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (keyListener != null) {
                if (keyListener.onKey(this, event.getKeyCode(), event)) {
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void setOnKeyListener(View.OnKeyListener l) {
            super.setOnKeyListener(l);
            keyListener = l;
        }
    }

    public static final class RectTransition {
        public final Rect startRect;
        public final Rect endRect;
        public final int durationMillis;
        public final Interpolator interpolator;

        public RectTransition(Rect startRect, Rect endRect, int durationMillis, Interpolator interpolator) {
            this.startRect = startRect;
            this.endRect = endRect;
            this.durationMillis = durationMillis;
            this.interpolator = interpolator;
        }
    }

    public static final class TransitionAnimator implements Runnable {
        /**
         * startTime stays at this value until start records the current time.
         */
        private static final long NOT_STARTED = 0;
        private final FrameLayout parent;
        private final View target;
        private final FrameLayout.LayoutParams params;
        private final RectTransition transition;
        private long startTime = NOT_STARTED;
        OnEndListener listener;

        public static void start(TransitionAnimator animator) {
            animator.startTime = System.currentTimeMillis();
            animator.parent.post(animator);
        }

        public static void setListener(TransitionAnimator animator, OnEndListener listener) {
            animator.listener = listener;
        }

        /**
         * One LayoutParams object is reused for every frame; the view's position comes only from
         * leftMargin and topMargin.
         */
        private TransitionAnimator(FrameLayout parent, View target, RectTransition transition) {
            this.parent = parent;
            this.target = target;
            params = new FrameLayout.LayoutParams(0, 0);
            params.gravity = Gravity.FILL_HORIZONTAL;
            this.transition = transition;
        }

        /**
         * Delegates to the private constructor; the byte argument is ignored.
         */
        public TransitionAnimator(FrameLayout parent, View target, RectTransition transition, byte unused) {
            this(parent, target, transition);
        }

        @Override
        public final void run() {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - startTime;
            // The time fraction is clamped to 1 before interpolating, e.g. duration 300 with
            // elapsed 150 gives 0.5, while elapsed 360 gives 1.2, which is clamped to 1.
            float ratio = (float) elapsedTime / transition.durationMillis;
            final float constrainedRatio = ratio >= 1.0f ? 1.0f : ratio;
            final float interpolatedRatio = transition.interpolator.getInterpolation(constrainedRatio);
            final float reverseRatio = 1.0f - interpolatedRatio;
            // Linear blend of the two rectangles, e.g. start left 0, end left 100 and an
            // interpolated ratio of 0.25 give 0 × 0.75 + 100 × 0.25 = 25; the int cast truncates
            // fractions.
            params.leftMargin = (int) (transition.startRect.left * reverseRatio + transition.endRect.left * interpolatedRatio);
            params.topMargin = (int) (transition.startRect.top * reverseRatio + transition.endRect.top * interpolatedRatio);
            params.width = (int) (transition.startRect.width() * reverseRatio + transition.endRect.width() * interpolatedRatio);
            params.height = (int) (transition.startRect.height() * reverseRatio + transition.endRect.height() * interpolatedRatio);
            // Setting the params again, even the same object, makes the view request a new layout
            // so the changed margins and size take effect.
            target.setLayoutParams(params);
            target.invalidate();
            // The end test uses the raw elapsed time, so the last frame is drawn at ratio 1, which
            // places the view exactly on endRect.
            if (elapsedTime >= transition.durationMillis) {
                // Drops any further queued copy of this runnable, such as one left by calling
                // start twice, so the listener is not reached again.
                parent.removeCallbacks(this);
                if (listener != null) {
                    listener.onEnd(this);
                }
            } else {
                // Progress comes from wall-clock time, not from counting runs, so the animation
                // lasts the same time however often the queue reaches it.
                parent.post(this);
            }
        }
    }

    /**
     * Receives the animator that finished, so one listener shared by several animators can tell
     * which one ended.
     */
    public interface OnEndListener {
        void onEnd(TransitionAnimator self);
    }

    public interface OnTapListener {
        void onTap(View view);
    }

    public interface OnShowListener {
        void onShow(View view);
    }

    public interface OnHideListener {
        void onHide(View view);
    }
}
