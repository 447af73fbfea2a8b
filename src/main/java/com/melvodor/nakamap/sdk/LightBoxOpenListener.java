/*
 * Opens the tapped chat view in a full-window light box. The view is lifted out of its row,
 * replaced by a placeholder of the same size, and animated in its own window from its on-screen
 * bounds to the visible frame inset by the box margin. Everything needed to undo this is stored on
 * the shared LightBox: the original parent, index, size and layout params, the view itself and a
 * reversed close animation. Closing therefore depends on these fields being set here.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.melvodor.libnakamap.components.LightBox;

final class LightBoxOpenListener implements View.OnClickListener {
  final ChatListAdapter adapter;

  LightBoxOpenListener(ChatListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    ChatListAdapter.ChatItem chatItem = (ChatListAdapter.ChatItem) v.getTag();
    chatItem.bound = false;
    LightBox box = adapter.lightBox;
    Window window = ((Activity) v.getContext()).getWindow();
    // Taps while the box is already showing do nothing, so only one view is lifted at a time.
    if (!box.showing) {
      box.animating = true;
      box.showing = true;
      box.originalParent = (ViewGroup) v.getParent();
      box.orientation = box.context.getResources().getConfiguration().orientation;
      box.originalIndex = box.originalParent.indexOfChild(v);
      ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
      String showMessage = "@show: " + layoutParams;
      // The original width and height are saved before the params are pinned to pixel sizes. This
      // matters because the same params object is then given to the placeholder and kept as
      // originalLayoutParams.
      box.originalWidth = layoutParams.width;
      box.originalHeight = layoutParams.height;
      layoutParams.width = v.getWidth();
      layoutParams.height = v.getHeight();
      // The placeholder takes the view's id and exact size, so the row keeps its layout while the
      // view is away.
      box.placeholder.setId(v.getId());
      box.placeholder.setLayoutParams(layoutParams);
      box.originalLayoutParams = layoutParams;
      box.targetView = v;
      box.container.removeAllViews();
      int[] location = new int[2];
      v.getLocationInWindow(location);
      String.format("locationInWindow (%d, %d)", Integer.valueOf(location[0]),
          Integer.valueOf(location[1]));
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(v.getWidth(), v.getHeight());
      Rect frame = new Rect();
      window.getDecorView().getWindowVisibleDisplayFrame(frame);
      String frameMessage = "rect: " + frame;
      params.gravity = Gravity.TOP | Gravity.LEFT;
      params.leftMargin = location[0];
      // Margins are relative to the visible frame: a view at window position (40, 300) with
      // frame.top 50 gets a left margin of 40 and a top margin of 250.
      params.topMargin = location[1] - frame.top;
      DecelerateInterpolator interpolator = new DecelerateInterpolator();
      // the view's current bounds and the enlarged bounds inside the visible frame
      Rect fromRect = new Rect(params.leftMargin, params.topMargin, params.leftMargin + v.getWidth(),
          params.topMargin + v.getHeight());
      // Example with margin 20 and frame (0, 50, 720, 1280): the target is (20, 20, 700, 1210).
      Rect toRect = new Rect(box.margin, box.margin, frame.right - box.margin,
          frame.bottom - box.margin - frame.top);
      LightBox.RectTransition openTransition =
          new LightBox.RectTransition(fromRect, toRect, box.duration, interpolator);
      LightBox.TransitionAnimator openAnimator =
          new LightBox.TransitionAnimator(box.container, v, openTransition, (byte) 0);
      LightBox.TransitionAnimator.setListener(openAnimator, box.showAnimationListener);
      box.openAnimator = openAnimator;
      LightBox.TransitionAnimator.start(openAnimator);
      // The close animation follows the reverse path. It is built now and kept on the box, but not
      // started here.
      LightBox.RectTransition closeTransition =
          new LightBox.RectTransition(toRect, fromRect, box.duration, interpolator);
      box.closeAnimator = new LightBox.TransitionAnimator(box.container, v, closeTransition, (byte) 0);
      LightBox.TransitionAnimator.setListener(box.closeAnimator, box.hideAnimationListener);
      // The view must leave its parent before it can be added to the container, and the
      // placeholder goes into the view's old index.
      box.originalParent.removeView(v);
      box.originalParent.addView(box.placeholder, box.originalIndex);
      box.container.addView(v, params);
      box.container.addView(box.overlay);
      box.window = window;
      IBinder windowToken = v.getWindowToken();
      WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
      windowParams.gravity = Gravity.TOP | Gravity.LEFT;
      windowParams.format = PixelFormat.TRANSLUCENT;
      windowParams.packageName = box.context.getPackageName();
      windowParams.token = windowToken;
      // The container is shown as a translucent window attached with the tapped view's window
      // token and placed from the top-left.
      box.windowManager.addView(box.container, windowParams);
    }
  }
}
