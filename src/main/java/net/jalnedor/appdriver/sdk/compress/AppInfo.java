/*
 * Holds process-wide SDK settings in static fields: the site id and digest key, the app version,
 * carrier names, a root flag, user and device ids, and the promotion type and URL. init must run
 * first, because it stores the Context that readPromotionUrl and getHashedDeviceId use. It fills
 * in the version, carrier and root data and, when no promotion URL was set beforehand, builds one
 * from the manifest's data tags. getPromotionPageUrl turns these values into a query on the
 * LogUtil server URL, and SessionLogger reads siteId, userId, appVersion, rooted, digestKey and
 * sendEnabled when it builds and posts sessions.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AppInfo
{
  /**
   * Set only by init; readPromotionUrl, getHashedDeviceId and SessionLogger.createSession
   * dereference it.
   */
  public static Context appContext;
  public static String appVersion = "";
  static String networkOperator = "";
  static String simOperator = "";
  /**
   * Sent as the "type" query parameter; stays 0 unless setPromotionConfig changes it.
   */
  static int promotionType = 0;
  static String promotionUrl = null;
  public static boolean rooted = false;
  /**
   * SessionLogger posts sessions only when this is non-null; it never looks at the true or false
   * value.
   */
  static Boolean sendEnabled = null;
  private static Boolean debugLogging = false;
  private static String deviceId;
  private static String hashedDeviceId = null;
  static String userId;
  public static int siteId = 0;
  public static String digestKey = "";
  
  static String getDeviceId()
  {
    // Falls back to the hashed telephony id on first use; a non-null setUserId presets deviceId to
    // the user id, and then no hash is used here.
    if (deviceId == null)
      deviceId = getHashedDeviceId();
    return deviceId;
  }

  /**
   * Scans the app's compiled AndroidManifest.xml for <data> start tags and records their scheme
   * and host attributes. Later tags overwrite earlier values, so the last one found for each
   * attribute wins. Package, I/O and parse errors are swallowed, which keeps whatever was found
   * before the error.
   */
  private static void readPromotionUrl()
  {
    String scheme = null;
    String host = null;
    XmlResourceParser parser = null;
    try
    {
      // Needs appContext from init; the package context gives access to the app's own assets.
      Context context = appContext.createPackageContext(appContext.getPackageName(), 0);
      AssetManager assets = context.getAssets();
      parser = assets.openXmlResourceParser("AndroidManifest.xml");
      parser.getEventType();
      while (true)
      {
        int event = parser.next();
        if (event == XmlPullParser.END_DOCUMENT)
          break;
        if ((event != XmlPullParser.START_TAG) || (!"data".equals(parser.getName())))
          continue;
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
          if (parser.getAttributeName(i).equals("scheme"))
            scheme = parser.getAttributeValue(i);
          else if (parser.getAttributeName(i).equals("host"))
            host = parser.getAttributeValue(i);
          LogUtil.debug("attr", parser.getAttributeName(i));
          LogUtil.debug("attr", parser.getAttributeValue(i));
        }
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {    }
    catch (IOException e)
    {    }
    catch (XmlPullParserException e)
    {    }
    finally
    {
      if (parser != null)
        parser.close();
    }
    if (scheme != null)
    {
      if (host == null)
        host = "undefined";
      promotionUrl = scheme + "://" + host + "/";
    }
  }
  
  /**
   * The promotion page on the AppDriver server for this site, given the promotion type, the app's
   * own URL (setPromotionConfig, or the manifest's last <data> tag) and the user id when set.
   */
  public static String getPromotionPageUrl()
  {
    Uri.Builder builder = Uri.parse(LogUtil.getServerUrl() + "promotion").buildUpon();
    // Example: with siteId 5, type 0 and no URL or user, the result is the server URL followed by
    // "promotion?site_id=5&type=0".
    builder.appendQueryParameter("site_id", String.valueOf(siteId));
    builder.appendQueryParameter("type", String.valueOf(promotionType));
    if (promotionUrl != null)
      builder.appendQueryParameter("url", promotionUrl);
    if (userId != null)
      builder.appendQueryParameter("user", userId);
    return builder.toString();
  }
  
  /**
   * When called before init, a non-null url stops init from reading the manifest; a null url lets
   * init derive one.
   */
  public static void setPromotionConfig(int type, String url)
  {
    promotionType = type;
    promotionUrl = url;
  }
  
  /**
   * Stores the id, key and context first, so the later steps and the other static methods can use
   * appContext. A package lookup failure leaves appVersion as it was.
   */
  public static void init(int id, String key, Context context)
  {
    siteId = id;
    digestKey = key;
    appContext = context;
    try
    {
      PackageManager packageManager = appContext.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
      if (packageInfo.versionName != null)
      {
        // Joins the version name and version code with a dash; for example, name "1.2" with code
        // 12 gives "1.2-12".
        appVersion = new StringBuilder(packageInfo.versionName).append("-").append(packageInfo.versionCode).toString();
      }
      else
      {
        appVersion = "not defined";
      }
    }
    catch (NullPointerException e)
    {
      
    }
    catch (PackageManager.NameNotFoundException e) {}
    TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
    networkOperator = LogUtil.nullToEmpty(telephonyManager.getNetworkOperatorName());
    simOperator = LogUtil.nullToEmpty(telephonyManager.getSimOperatorName());
    
    try
    {
      // Root check: runs busybox once, then runs "busybox which su", and a first character greater
      // than zero in the output sets rooted. If busybox cannot be started, the IOException leaves
      // rooted false. SessionLogger sends the flag as "privileged".
      Runtime.getRuntime().exec("busybox").destroy();
      Process process = Runtime.getRuntime().exec("busybox which su");
      BufferedReader buffereader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      if (buffereader.read() > 0)
        rooted = true;
      buffereader.close();
      process.destroy();
    }
    catch (IOException e)
    {
      
    }
    // Runs last, after the package and telephony setup; it is skipped when setPromotionConfig
    // already supplied a URL.
    if (promotionUrl == null)
      readPromotionUrl();
  }
  
  public static void setLogging(Boolean enabled)
  {
    LogUtil.setLogging(enabled);
  }
  
  /**
   * A null id makes a generated id through LogUtil.createUserId and leaves deviceId unchanged. A
   * non-null id becomes both the user id and the device id, so getDeviceId then returns it instead
   * of the telephony hash.
   */
  public static void setUserId(String userIdParam)
  {
    if (userIdParam == null)
    {
      userId = LogUtil.createUserId();
      return;
    }
    deviceId = (userId = userIdParam);
  }
  
  static boolean isDebugLogging()
  {
    return debugLogging.booleanValue();
  }
  
  /**
   * Computed once and cached. A non-empty telephony device id is passed through LogUtil.sha1,
   * while an empty one is cached and returned as the empty string.
   */
  public static String getHashedDeviceId()
  {
    if (hashedDeviceId == null)
    {
      TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
      hashedDeviceId = LogUtil.nullToEmpty(telephonyManager.getDeviceId());
      if (!hashedDeviceId.equals(""))
        hashedDeviceId = LogUtil.sha1(hashedDeviceId);
    }
    return hashedDeviceId;
  }
  
  public static void setDebugging(Boolean enabled)
  {
    LogUtil.setDebugHost(enabled);
  }
  
  public static void setDebugLogging(Boolean enabled)
  {
    // Only this flag feeds isDebugLogging; setLogging and setDebugging pass their values to
    // LogUtil instead.
    debugLogging = enabled;
  }
}
