/*
 * Runs on the Timer's thread; it clears any pending load and refresh tasks before posting
 * LegacyRefreshTimerRunnable, which schedules both anew.
 */
package com.melvodor.nakamap.sdk;

import java.util.TimerTask;

final class LegacyRefreshTimerTask extends TimerTask {

  LegacyBannerThread thread;

  LegacyRefreshTimerTask(final LegacyBannerThread thread) {
    super();
    this.thread = thread;
  }

  @Override
  public final void run() {
    this.thread.cancelTimers();

    LegacyBannerView.handler.post(new LegacyRefreshTimerRunnable(this));
  }
}
