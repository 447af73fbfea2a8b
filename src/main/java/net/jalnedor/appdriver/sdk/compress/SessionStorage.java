/*
 * Keeps SessionLogger's state as private files, all reached through read and write via
 * AppInfo.appContext, which must be set before any call. The list file is the index: saveSession
 * writes a session's JSON but leaves the list alone, saveSessionIds rewrites the list whole, and
 * deleteSessions removes files and list entries together. A missing file reads as null; other I/O
 * failures surface as SessionException.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Files of SessionLogger in the app's files folder: "appdriver_session.list" (one session id a
 * line), "appdriver_session_<id>" (a session's JSON) and "appdriver_last_ip" (the IP the server
 * last reported).
 */
public final class SessionStorage
{
  private static final String LIST_FILE = "appdriver_session.list";
  private static final String SESSION_FILE = "appdriver_session_";
  private static final String LAST_IP_FILE = "appdriver_last_ip";
  
  private SessionStorage() {}
  
  /** null when the server has not reported one yet. */
  public static String loadLastIp()
    throws SessionException
  {
    return read(LAST_IP_FILE);
  }
  
  public static void saveSession(JSONObject sessionInfo, String sessionId)
    throws SessionException
  {
    write(SESSION_FILE + sessionId, sessionInfo.toString());
  }
  
  /** The session's JSON, or null when its file is missing. */
  public static String loadSession(String sessionId)
    throws SessionException
  {
    return read(SESSION_FILE + sessionId);
  }
  
  /** The stored ids in file order, in a list the caller may change. */
  public static List<String> loadSessionIds()
    throws SessionException
  {
    ArrayList<String> ids = new ArrayList<String>();
    String text = read(LIST_FILE);
    if (text != null)
    {
      // split drops trailing empty pieces, but an empty file gives [""] and blank lines give empty
      // pieces; the length check skips them, so a list saved empty reads back as empty.
      for (String line : text.split("\n"))
      {
        if (line.length() > 0)
          ids.add(line);
      }
    }
    return ids;
  }
  
  /** Rewrites the id list; null and repeated ids are left out. */
  public static void saveSessionIds(List<String> sessionIds)
    throws SessionException
  {
    ArrayList<String> written = new ArrayList<String>();
    StringBuilder text = new StringBuilder();
    for (String id : sessionIds)
    {
      // Keeps the first occurrence and the order: [a, null, b, a] is written as "a\nb\n".
      if ((id == null) || written.contains(id))
        continue;
      written.add(id);
      text.append(id).append("\n");
    }
    write(LIST_FILE, text.toString());
  }
  
  /** Keeps the IP from the server's answer, {"ip": ...}, and puts it into the live session. */
  public static void handleResponse(String responseBody, JSONObject sessionInfo)
    throws JSONException, SessionException
  {
    // A body that is not a JSON object throws JSONException; without an "ip" key nothing is
    // written and sessionInfo is not changed.
    String ip = new JSONObject(responseBody).optString("ip", null);
    if (ip == null)
      return;
    write(LAST_IP_FILE, ip);
    sessionInfo.put("ip", ip);
  }
  
  /** Deletes the sessions' files and drops their ids from the list. */
  public static void deleteSessions(List<String> sessionIds)
    throws SessionException
  {
    List<String> remaining = loadSessionIds();
    for (String id : sessionIds)
    {
      AppInfo.appContext.deleteFile(SESSION_FILE + id);
      // Ids are dropped from the list whether or not a file was found to delete, and the rewritten
      // list also loses any duplicates.
      remaining.remove(id);
    }
    saveSessionIds(remaining);
  }
  
  private static String read(String name)
    throws SessionException
  {
    try
    {
      FileInputStream in = AppInfo.appContext.openFileInput(name);
      try
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; decoding happens only
        // after all bytes are in, so characters split across buffers stay whole.
        while ((n = in.read(buffer)) > 0)
          out.write(buffer, 0, n);
        return out.toString("UTF-8");
      }
      finally
      {
        in.close();
      }
    }
    catch (FileNotFoundException e)
    {
      return null;
    }
    catch (IOException e)
    {
      throw new SessionException(e);
    }
  }
  
  private static void write(String name, String text)
    throws SessionException
  {
    try
    {
      // MODE_PRIVATE without MODE_APPEND replaces any earlier content, so each file holds only the
      // latest text.
      FileOutputStream out = AppInfo.appContext.openFileOutput(name, Context.MODE_PRIVATE);
      try
      {
        out.write(text.getBytes("UTF-8"));
      }
      finally
      {
        out.close();
      }
    }
    catch (IOException e)
    {
      throw new SessionException(e);
    }
  }
}
