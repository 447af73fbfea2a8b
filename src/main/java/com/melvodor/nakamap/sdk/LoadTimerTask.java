/*
 * Fires on the Timer's thread and only posts LoadTimerRunnable, so the WebView is touched on the
 * handler's thread.
 */
package com.melvodor.nakamap.sdk;

import java.util.TimerTask;

final class LoadTimerTask extends TimerTask {

  BannerThread thread;

  LoadTimerTask(final BannerThread thread) {
    super();
    this.thread = thread;
  }

  @Override
  public final void run() {
    BannerView.handler.post(new LoadTimerRunnable(this));
  }
}
