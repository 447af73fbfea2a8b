/*
 * Performs one refresh on the handler's thread. It shows the view that switchFlag marks as next,
 * hides the other and flips the flag. When no separate preload is scheduled, it then loads the
 * following ad into the view just hidden. It ends by calling setTimer for the next cycle, which is
 * a no-op after stopBanner.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.webkit.WebView;

final class RefreshTimerRunnable implements Runnable {

  private RefreshTimerTask task;

  RefreshTimerRunnable(final RefreshTimerTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    BannerThread thread = this.task.thread;
    WebView webView;

    // The thread was started at priority 7; after the first swap it runs at normal priority.
    if (thread.owner.thread != null && thread.owner.thread.getPriority() != Thread.NORM_PRIORITY) {
      thread.owner.thread.setPriority(Thread.NORM_PRIORITY);
    }

    if (!thread.owner.switchFlag) {
      thread.owner.primaryWebView.setVisibility(View.VISIBLE);
      thread.owner.secondaryWebView.setVisibility(View.GONE);
      // Example: with switchFlag true the secondary view appears, the primary hides and the flag
      // becomes false, so the primary takes the next load.
      thread.owner.switchFlag = true;
    } else {
      thread.owner.secondaryWebView.setVisibility(View.VISIBLE);
      thread.owner.primaryWebView.setVisibility(View.GONE);
      thread.owner.switchFlag = false;
    }

    // A loadTime of zero or less means LoadTimerRunnable never runs, so loading happens here right
    // after the swap.
    if (thread.loadTime <= 0) {
      if (View.GONE != thread.owner.container.getWindowVisibility()) {
        if (!thread.owner.switchFlag) {
          webView = thread.owner.primaryWebView;
        } else {
          webView = thread.owner.secondaryWebView;
        }

        webView.setWebViewClient(new AdDialogClient(thread.owner.settings));

        String adHtml = thread.owner.settings.adHtml;

        // 年齢と性別のみに対応
        if (adHtml.indexOf("%%age%%") != -1 || adHtml.indexOf("%%gen%%") != -1) {
          String tmpAdHtml = thread.owner.settings.adHtml;

          UserProfile profile = UserProfile.getInstance(thread.owner.context);

          if (profile != null) {
        	tmpAdHtml = tmpAdHtml.replaceAll("%%age%%", profile.getAgeString()).replaceAll(
                "%%gen%%", profile.getGenderString());
          }

          adHtml = tmpAdHtml;

        }

        webView.loadDataWithBaseURL("http://fluct.jp", adHtml, "text/html", "UTF-8", null);
      } else {
        thread.stopBanner();
      }
    }

    thread.setTimer();
  }
}
