/*
 * Downloads the banner settings over a plain HttpURLConnection and reads them with a pull parser.
 * The last good result stays in a static field until clearSettings. loadSettings returns null on
 * any failure and then leaves the cached value as it was.
 */
package com.melvodor.nakamap.sdk;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches and caches the banner settings. The ad server answers
 * &lt;settings&gt;&lt;adHtml&gt;…&lt;/adHtml&gt;&lt;refreshTime&gt;s&lt;/refreshTime&gt;&lt;loadTime&gt;ms&lt;/loadTime&gt;&lt;/settings&gt;.
 */
class XmlSettingsHolder {

  static AdSettings xmlSettings;

  // 設定の取得と解析（失敗時は null）
  static AdSettings loadSettings(String url) {
    HttpURLConnection connection = null;

    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      // Each timeout is 10000 ms, so a silent server fails the load after about ten seconds in the
      // connect or read phase.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);

      AdSettings settings = new AdSettings();
      InputStream in = connection.getInputStream();
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(in, "UTF-8");

      // Only start tags matter; nextText moves the parser to the matching end tag, so the loop
      // carries on after that element.
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event != XmlPullParser.START_TAG) {
          continue;
        }

        // Tags not named here, and tags missing from the reply, leave the matching AdSettings
        // fields at their defaults.
        if ("adHtml".equals(parser.getName())) {
          settings.adHtml = parser.nextText();
        } else if ("refreshTime".equals(parser.getName())) {
          // trim lets whitespace around the number pass; a non-number throws
          // NumberFormatException, and the whole load returns null.
          settings.refreshTime = Integer.parseInt(parser.nextText().trim());
        } else if ("loadTime".equals(parser.getName())) {
          settings.loadTime = Integer.parseInt(parser.nextText().trim());
        }
      }
      in.close();

      // The cache changes only after the whole document has parsed.
      xmlSettings = settings;
      return settings;
    } catch (Exception e) {
      return null;
    } finally {
      if (connection != null) {
        // disconnect runs on success and failure alike.
        connection.disconnect();
      }
    }
  }

  static void clearSettings() {
    xmlSettings = null;
  }

}
