/*
 * Runs on the Timer's thread and only posts LegacyLoadTimerRunnable, so the WebView is loaded on
 * the handler's thread.
 */
package com.melvodor.nakamap.sdk;

import java.util.TimerTask;

final class LegacyLoadTimerTask extends TimerTask {

  LegacyBannerThread thread;

  LegacyLoadTimerTask(final LegacyBannerThread thread) {
    super();
    this.thread = thread;
  }

  @Override
  public final void run() {
    LegacyBannerView.handler.post(new LegacyLoadTimerRunnable(this));
  }
}
