/*
 * Runs on the handler's thread to build and show the first banner. It creates the primary and
 * secondary WebViews if neither exists, configures both the same way, hides them and adds them to
 * the container. It then loads the ad HTML into the view that switchFlag selects. Afterwards it
 * shows the primary view, points switchFlag at the secondary for the next load and arms the
 * refresh cycle on a new Timer. If the container is missing or its window is gone, it stops the
 * banner instead.
 */
package com.melvodor.nakamap.sdk;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Timer;

final class BannerInitTask implements Runnable {

  private BannerThread thread;

  BannerInitTask(final BannerThread thread) {
    this.thread = thread;
  }

  @Override
  public final void run() {
    // * ダブルバッファリング対応措置
    if (this.thread.owner.primaryWebView == null && this.thread.owner.secondaryWebView == null) {
      // Both views are created only when both are null, which holds on a fresh start and after the
      // stop task has dropped them.
      this.thread.owner.primaryWebView = new WebView(this.thread.owner.context);
      this.thread.owner.secondaryWebView = new WebView(this.thread.owner.context);
    }

    WebView webView;

    // * 1個目のwebview初期化
    webView = this.thread.owner.primaryWebView;

    webView.getSettings().setJavaScriptEnabled(true);
    webView.setVerticalScrollbarOverlay(true);
    webView.setPictureListener(new LegacyPictureSizeListener());
    // Every view starts hidden; which one shows is decided after the load and at each refresh.
    webView.setVisibility(View.GONE);
    webView.setBackgroundColor(Color.TRANSPARENT);

    WebSettings settings = webView.getSettings();
    // WebView databases go under the application's own data directory, named from its package.
    settings.setDatabasePath("data/data/"
        + this.thread.owner.context.getApplicationContext().getPackageName() + "/database");
    settings.setDomStorageEnabled(true);
    settings.setGeolocationEnabled(true);

    if (this.thread.owner.container != null) {
      this.thread.owner.container.addView(webView);
    }

    // * 2個目のwebview初期化
    webView = this.thread.owner.secondaryWebView;

    webView.getSettings().setJavaScriptEnabled(true);
    webView.setVerticalScrollbarOverlay(true);
    webView.setPictureListener(new LegacyPictureSizeListener());
    webView.setVisibility(View.GONE);
    webView.setBackgroundColor(Color.TRANSPARENT);

    settings = webView.getSettings();
    settings.setDatabasePath("data/data/"
        + this.thread.owner.context.getApplicationContext().getPackageName() + "/database");
    settings.setDomStorageEnabled(true);
    settings.setGeolocationEnabled(true);

    if (this.thread.owner.container != null) {
      this.thread.owner.container.addView(webView);
    }

    // * ロード実行
    if (this.thread.owner.container != null && View.GONE != this.thread.owner.container.getWindowVisibility()) {
      // switchFlag false selects the primary view; a fresh thread always starts with it false, so
      // the first ad goes into the primary view.
      if (!this.thread.owner.switchFlag) {
        webView = this.thread.owner.primaryWebView;
      } else {
        webView = this.thread.owner.secondaryWebView;
      }

      webView.setWebViewClient(new AdDialogClient(this.thread.owner.settings));

      String adHtml = this.thread.owner.settings.adHtml;

      // 年齢と性別のみに対応
      if (adHtml.indexOf("%%age%%") != -1 || adHtml.indexOf("%%gen%%") != -1) {
        String tmpAdHtml = this.thread.owner.settings.adHtml;

		UserProfile profile = UserProfile.getInstance(this.thread.owner.context);

        if (profile != null) {
        	tmpAdHtml = tmpAdHtml.replaceAll("%%age%%", profile.getAgeString()).replaceAll(
            "%%gen%%", profile.getGenderString());
        }

        adHtml = tmpAdHtml;

      }

      webView.loadDataWithBaseURL("http://fluct.jp", adHtml, "text/html", "UTF-8", null);
    } else {
      // stopBanner clears threadActive, so the block below is skipped; the stop task it posts runs
      // only after this task returns.
      this.thread.stopBanner();
    }

    if (this.thread.threadActive) {
      // Shows the primary view and marks the secondary as the one that takes the next load and is
      // shown at the next refresh.
      this.thread.owner.primaryWebView.setVisibility(View.VISIBLE);
      // 次は2個目に読み込む
      this.thread.owner.switchFlag = true;

      if (this.thread.refreshTime > 0) {
        // The Timer is created as a daemon. A refreshTime of zero or less creates no timer, so the
        // first ad stays until the banner is stopped.
        this.thread.timer = new Timer(true);

        this.thread.setTimer();
      }
    }
  }

}
