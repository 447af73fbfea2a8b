/*
 * Static helpers for the banner. One is a permission check that only logs. The other builds the ad
 * request URL from the media template in UrlTemplates.
 */
package com.melvodor.nakamap.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Locale;

final class AdSdkUtils implements UrlTemplates {

  /** Base URL of the ad server: system property "ad.url". */
  static final String AD_URL_PROPERTY = "ad.url";

  private AdSdkUtils() {
  }

  // バナースレッドから呼ばれるのでログのみ
  static void addPermissionWarning(Context context, ViewGroup container) {
    if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
      Log.w("BannerView", "android.permission.INTERNET is missing: the banner cannot load");
    }
  }

  static String buildAdUrl(Context context, String mediaId) {
    Locale locale = context.getResources().getConfiguration().locale;

    // The base comes from the system property when it is set. The template's three placeholders
    // are replaced by the URI-encoded media id, language and country, so a Japanese locale in
    // Japan fills in "ja" and "JP".
    return System.getProperty(AD_URL_PROPERTY, "http://127.0.0.1:8082") + "/"
        + MEDIA_QUERY_TEMPLATE.replace("%%MEDIA_ID%%", Uri.encode(mediaId))
            .replace("%%lang%%", Uri.encode(locale.getLanguage()))
            .replace("%%area%%", Uri.encode(locale.getCountry()));
  }

}
