/*
 * Sends every navigation in the banner's web view, not only ad taps, to an external ACTION_VIEW
 * activity with NEW_TASK set, because the view's context need not be an activity. Returning true
 * stops the web view from loading the URL itself.
 */
package com.melvodor.nakamap.sdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a banner: a tapped ad opens its link outside the app.
 */
final class AdDialogClient extends WebViewClient {

  AdDialogClient(final AdSettings settings) {
    super();
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    view.getContext().startActivity(intent);
    return true;
  }

}
