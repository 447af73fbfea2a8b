/*
 * Collects static helpers that share two settings: the debug-logging flag that debug reads, and
 * the debugHost flag that picks which system property gives the server URL. The send flag set by
 * setLogging lives in AppInfo, not here.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Logging, id and digest helpers of the SDK, and the AppDriver server's base URL.
 */
public final class LogUtil
{
  /** Default of the settings "appdriver.url" and "appdriver.debug.url": the server on this machine. */
  private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8083/";
  private static boolean debugHost = false;
  
  private LogUtil() {}
  
  /** Logged only while AppInfo.setDebugLogging is on. */
  public static void debug(String tag, String msg)
  {
    if (AppInfo.isDebugLogging())
      Log.d(tag, nullToEmpty(msg));
  }
  
  public static void warn(String tag, String msg)
  {
    Log.w(tag, nullToEmpty(msg));
  }
  
  public static void error(String tag, String msg, Throwable t)
  {
    Log.e(tag, nullToEmpty(msg), t);
  }
  
  public static String nullToEmpty(String value)
  {
    return (value == null) ? "" : value;
  }
  
  /** Lower-case hex SHA-1 of the UTF-8 bytes of value. */
  public static String sha1(String value)
  {
    try
    {
      byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes("UTF-8"));
      StringBuilder hex = new StringBuilder();
      // Masking makes each byte unsigned and %02x pads it to two digits, so -1 gives "ff" and 10
      // gives "0a"; the result is always 40 characters.
      for (byte b : digest)
        hex.append(String.format("%02x", b & 0xff));
      return hex.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      // Java platforms must provide SHA-1 and UTF-8, so these catches turn checked exceptions that
      // cannot occur into unchecked ones.
      throw new IllegalStateException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }
  
  public static String createUserId()
  {
    return UUID.randomUUID().toString();
  }
  
  /** Unique and safe as a file name. */
  public static String createSessionId()
  {
    return UUID.randomUUID().toString();
  }
  
  /** Sessions are uploaded only while this is on (AppInfo.sendEnabled non-null). */
  public static void setLogging(Boolean enabled)
  {
    // Only TRUE is kept; false and null both leave the field null, which turns sending off.
    AppInfo.sendEnabled = Boolean.TRUE.equals(enabled) ? enabled : null;
  }
  
  public static void setDebugHost(Boolean enabled)
  {
    debugHost = Boolean.TRUE.equals(enabled);
  }
  
  /** The server's base URL, ending in "/": setting "appdriver.url", or "appdriver.debug.url" in debug. */
  public static String getServerUrl()
  {
    String url = System.getProperty(debugHost ? "appdriver.debug.url" : "appdriver.url", DEFAULT_SERVER_URL);
    // A value without a trailing slash gets one, so request paths can be appended to it directly.
    return url.endsWith("/") ? url : url + "/";
  }
}
