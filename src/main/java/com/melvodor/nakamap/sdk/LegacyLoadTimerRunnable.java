/*
 * Preloads the next ad on the handler's thread. It picks the hidden view that switchFlag marks as
 * next and sets a new AdDialogClient. It fills the age and gender placeholders from the user
 * profile when present, then loads the HTML so the view is ready when the refresh swaps it in. If
 * the container's window is gone, it stops the banner instead.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.webkit.WebView;

final class LegacyLoadTimerRunnable implements Runnable {

  private LegacyLoadTimerTask task;

  LegacyLoadTimerRunnable(final LegacyLoadTimerTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    LegacyBannerThread thread = this.task.thread;
    WebView webView;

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

}
