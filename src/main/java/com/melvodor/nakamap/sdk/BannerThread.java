/*
 * Background thread that fetches the ad settings for the owner's media id and turns them into
 * millisecond timings. It waits briefly for the container's window to appear, then posts
 * BannerInitTask to the handler. Afterwards it owns the refresh cycle: setTimer schedules a
 * one-shot load task and a one-shot refresh task, and each refresh calls setTimer again.
 * threadActive gates that re-arming; stopBanner clears it, cancels the timers and posts
 * BannerStopTask.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

final class BannerThread extends Thread {

  BannerView owner;
  boolean threadActive;
  Timer timer;
  private TimerTask loadTask;
  private TimerTask refreshTask;
  /**
   * Delay in milliseconds before the next ad is preloaded into the hidden view; zero or less means
   * the refresh runnable loads it instead.
   */
  int loadTime;
  int refreshTime;

  BannerThread(final BannerView owner) {
    super();
    this.owner = owner;
  }

  /**
   * Needs timer to exist and not be cancelled; the threadActive check keeps it from scheduling
   * after stopBanner has cancelled the Timer. Example: refreshTime 30000 and loadTime 25000
   * preload at 25 s and swap at 30 s.
   */
  final void setTimer() {
    if (threadActive && refreshTime > 0) {
      // 読み込みスレッド開始
      if (loadTime > 0) {
        loadTask = new LoadTimerTask(this);
        timer.schedule(loadTask, loadTime);
      }

      // バナー表示スレッド開始
      refreshTask = new RefreshTimerTask(this);
      timer.schedule(refreshTask, refreshTime);
    }
  }

  /**
   * Only the pending tasks are cancelled; the Timer stays usable for the next setTimer.
   */
  final void cancelTimers() {
    if (loadTask != null) {
      loadTask.cancel();
      loadTask = null;
    }

    if (refreshTask != null) {
      refreshTask.cancel();
      refreshTask = null;
    }
  }

  final void stopBanner() {
    // Cleared first so that a refresh already in progress does not re-arm the timers.
    threadActive = false;

    cancelTimers();

    if (timer != null) {
      timer.cancel();
    }

    BannerView.handler.post(new BannerStopTask(this));
  }

  public final boolean setVisibility(int visibility) {
    boolean result = false;

    if (this.owner.primaryWebView != null && this.owner.secondaryWebView != null) {
      result = true;
      this.owner.secondaryWebView.setVisibility(visibility);
      this.owner.primaryWebView.setVisibility(visibility);

      switch (visibility) {
      case View.INVISIBLE:
        cancelTimers();
        break;

      case View.VISIBLE:
        // Timers restart with full intervals from now, and the view that switchFlag marks as next
        // is hidden again so only the current ad shows.
        cancelTimers();
        setTimer();

        if (!this.owner.switchFlag) {
          this.owner.primaryWebView.setVisibility(View.GONE);
        } else {
          this.owner.secondaryWebView.setVisibility(View.GONE);
        }

        break;

      case View.GONE:
        stopBanner();
        break;

      default:
        break;
      }
    }

    return result;
  }

  @Override
  public final void run() {
    this.threadActive = true;

    AdSdkUtils.addPermissionWarning(this.owner.context, this.owner.container);

    owner.settingUrl = AdSdkUtils.buildAdUrl(owner.context, this.owner.mediaId);
    owner.settings = BannerView.loadSettings(this.owner.settingUrl);

    if (this.owner.settings != null) {
      if (this.owner.settings.adHtml != null && !"".equals(this.owner.settings.adHtml)) {
        // The settings give the refresh interval in seconds; it is multiplied by 1000 because
        // Timer delays are in milliseconds.
        this.refreshTime = this.owner.settings.refreshTime * 1000;

        this.loadTime = this.owner.settings.loadTime;

        if (this.loadTime != 0) {
          // Example: refreshTime 30000 and a settings loadTime of 5000 give 25000, so the preload
          // runs 5 s before the swap. A value above refreshTime makes loadTime negative, so no
          // load task is scheduled.
          this.loadTime = this.refreshTime - this.loadTime;
        }

        // viewがないときは見えるようになるまで待つ
        if (this.owner.container != null && View.GONE == this.owner.container.getWindowVisibility()) {

          int cnt = 0;

          // Polls up to five times at 100 ms, about half a second at most; an interrupt ends the
          // wait early. The init task is posted either way and stops the banner if the window is
          // still gone.
          while (cnt < 5) {
            try {
              sleep(100);
              if (View.GONE != this.owner.container.getWindowVisibility()) {
                break;
              }
            } catch (Exception e) {
              break;
            }

            cnt++;
          }
        }

        BannerView.handler.post(new BannerInitTask(this));
      } else {
        stopBanner();
      }
    } else {
      stopBanner();
    }
  }
}
