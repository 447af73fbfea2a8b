/*
 * Fires on the Timer's thread; it clears any pending load and refresh tasks, then posts
 * RefreshTimerRunnable, which schedules both again.
 */
package com.melvodor.nakamap.sdk;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

  BannerThread thread;

  RefreshTimerTask(final BannerThread thread) {
    super();
    this.thread = thread;
  }

  @Override
  public final void run() {
    this.thread.cancelTimers();

    BannerView.handler.post(new RefreshTimerRunnable(this));
  }
}
