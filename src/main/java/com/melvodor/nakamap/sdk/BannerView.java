/*
 * Public entry point for a banner that alternates between two WebViews. It holds the state that
 * the thread and the handler tasks share: the views, switchFlag, container, context, settings and
 * the thread. A BannerThread is started on start, or when the banner is made visible again after a
 * stop. All WebView work goes through the static handler, which is bound to the looper of the
 * thread that first loads this class.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public final class BannerView extends XmlSettingsHolder implements UrlTemplates {

  WebView primaryWebView, secondaryWebView;
  boolean switchFlag;
  Context context;
  String settingUrl;
  AdSettings settings;
  String mediaId;
  ViewGroup container;
  BannerThread thread;

  static final Handler handler = new Handler();

  private BannerView() {
    primaryWebView = null;
    secondaryWebView = null;
    settings = xmlSettings;
    container = null;
    thread = null;
  }

  public static BannerView create() {
    return new BannerView();
  }

  private void startBannerThread() {
    if (thread == null) {
      switchFlag = false;
      thread = new BannerThread(this);
      // Priority 7 is above Thread.NORM_PRIORITY; the first refresh sets it back to normal.
      thread.setPriority(7);
      thread.start();
    }
  }

  public final void start(Context context, ViewGroup container) {
    // Both are stored before the thread starts because its run reads them at once.
    this.container = container;
    this.context = context;

    startBannerThread();
  }

  public final boolean setVisibility(int visibility) {
    boolean result = false;

    // Requires start to have set container. When the visibility is unchanged, nothing happens and
    // false is returned.
    if (this.container.getVisibility() != visibility) {
      result = true;
      this.container.setVisibility(visibility);

      if (this.thread != null) {
        result = this.thread.setVisibility(visibility);
      } else if (visibility == View.VISIBLE) {
        // After GONE the stop task clears thread, so becoming visible again starts a fresh thread.
        startBannerThread();
      }
    }

    return result;
  }

  public final void setMediaId(String mediaId) {
    this.mediaId = mediaId;
  }

}
