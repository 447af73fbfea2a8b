/*
 * Tears the banner down on the handler's thread after stopBanner has cancelled the timers. Each
 * WebView is loaded with empty HTML, unfocused, hidden and dropped. The owner's thread reference
 * is cleared together with the shared XML settings, so BannerView can start a fresh thread later.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class BannerStopTask implements Runnable {

  private BannerThread thread;

  BannerStopTask(final BannerThread thread) {
    this.thread = thread;
  }

  @Override
  public final void run() {
    if (this.thread.owner.primaryWebView != null) {
      this.thread.owner.primaryWebView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
      this.thread.owner.primaryWebView.clearFocus();
      this.thread.owner.primaryWebView.setVisibility(View.GONE);
      // With the field null, BannerThread.setVisibility returns false, and the next init task
      // creates a new pair.
      this.thread.owner.primaryWebView = null;
    }

    if (this.thread.owner.secondaryWebView != null) {
      this.thread.owner.secondaryWebView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
      this.thread.owner.secondaryWebView.clearFocus();
      this.thread.owner.secondaryWebView.setVisibility(View.GONE);
      this.thread.owner.secondaryWebView = null;
    }

    if (this.thread.owner.thread != null) {
      XmlSettingsHolder.clearSettings();
      this.thread.owner.thread = null;
    }
  }
}
