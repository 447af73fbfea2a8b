/*
 * Asks a WebView to lay itself out again through the deprecated picture callback whenever it draws
 * new content.
 */
package com.melvodor.nakamap.sdk;

import android.graphics.Picture;
import android.webkit.WebView;

/**
 * Lays the banner WebView out again when its content (and so its size) changes.
 */
@SuppressWarnings("deprecation")
final class LegacyPictureSizeListener implements WebView.PictureListener {

  @Override
  public final void onNewPicture(WebView view, Picture picture) {
    if (view != null) {
      view.requestLayout();
    }
  }

}
