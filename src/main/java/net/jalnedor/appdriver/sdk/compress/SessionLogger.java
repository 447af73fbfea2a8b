/*
 * Keeps one event session at a time in a static singleton and uploads stored sessions to the
 * server. startSession builds the session record (id, site, user, device and app data, plus an
 * event array), appends the id to a session list file, logs "Session Start", then collects up to
 * ten stored sessions and posts them. Each recordEvent call appends a timestamped event and saves
 * the whole record through SessionStorage. stopSession logs "Session Stop", clears the state and
 * runs one more collection; calls made while no session is running only log a warning.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;
import android.os.Build;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionLogger
{
  /**
   * Non-null only after startSession succeeds and until stopSession finishes; every static entry
   * point checks it before use.
   */
  private static SessionLogger instance = null;
  private String currentSessionId;
  private JSONArray eventList;
  private JSONObject sessionInfo;
  /**
   * Loaded from SessionStorage at start and copied into the record's "ip" field.
   */
  private String lastIp;
  /**
   * Ids read from the records put into the upload batch; after a successful post,
   * SessionStorage.deleteSessions gets them, minus the running session's id.
   */
  private List<String> sessionIds = new ArrayList();
  
  private SessionLogger() {}
  
  public static void startSession()
  {
    // A second start while a session is running only warns; it does not replace the session.
    if (instance == null)
    {
      LogUtil.debug("AppDriverISLogEvent", "start session.");
      instance = new SessionLogger();
      try
      {
        // Must come before createSession, which copies lastIp into the record.
        instance.lastIp = SessionStorage.loadLastIp();
        instance.createSession();
        LogUtil.debug("AppDriverISLogEvent", "lastIp: " + instance.lastIp);
        // The start event is recorded, and so the record is saved, before the pending sessions are
        // collected and posted.
        recordEvent("Session Start", null);
        instance.collectPendingSessions();
      }
      catch (SessionException e)
      {
        // A failure drops the half-built instance, so a later startSession starts over.
        instance = null;
        LogUtil.warn("AppDriverISLogEvent", "startSession failed.");
        return;
      }
      catch (Exception e)
      {
        instance = null;
        LogUtil.warn("AppDriverISLogEvent", "startSession failed.");
        return;
      }
    }
    else
    {
      LogUtil.warn("AppDriverISLogEvent", "session is already started.");
    }
  }
  
  public static void logEvent(String event)
  {
    recordEvent(event, null);
  }
  
  public static void logError(String errorId, String message, Throwable throwable)
  {
    if (instance != null)
    {
      // throwable must be non-null; its toString and its message become the "name" and "reason"
      // fields.
      HashMap info = new HashMap();
      info.put("errID", errorId);
      info.put("message", message);
      info.put("name", throwable.toString());
      info.put("reason", throwable.getMessage());
      recordEvent("Error", info);
      LogUtil.error("AppDriverISLogEvent", "logError", throwable);
    }
    else
    {
      LogUtil.warn("AppDriverISLogEvent", "The session is not yet started.");
    }
  }
  
  public static void recordEvent(String event, Map info)
  {
    if (instance != null)
    {
      try
      {
        Date date = new Date();
        // Formatted with the default locale and the device time zone; the Z adds the numeric
        // offset, such as +0900.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(date);
        JSONObject eventObject = new JSONObject();
        try
        {
          eventObject.put("event", event);
          eventObject.put("timestamp", timestamp);
          LogUtil.debug("AppDriverISLogEvent", "event: " + event);
          LogUtil.debug("AppDriverISLogEvent", "timestamp: " + timestamp);
          if (info != null) {
            eventObject.put("info", new JSONObject(info));
          }
          // eventList is the same array object that the record holds under "event", so appending
          // here also updates the record that saveSession writes.
          instance.eventList.put(eventObject);
          LogUtil.debug("AppDriverISLogEvent", "eventListNow: " + instance.eventList);
          SessionStorage.saveSession(instance.sessionInfo, instance.currentSessionId);
          return;
        }
        catch (JSONException e)
        {
          // A JSON error here happens before the append, so the event is dropped, the error is
          // logged below, and the session stays open.
          throw new SessionException(e);
        }
      }
      catch (SessionException e)
      {
        LogUtil.error("AppDriverISLogEvent", "The session is not yet started.", e);
        return;
      }
    }
    LogUtil.warn("AppDriverISLogEvent", "The session is not yet started.");
  }
  
  public static void stopSession()
  {
    if (instance != null)
    {
      // Recorded, and so saved, while currentSessionId still names the session being stopped.
      recordEvent("Session Stop", null);
      try
      {
        // Reads back every entry of the session info before it is cleared.
        JSONArray names = instance.sessionInfo.names();
        int i = 0;
        while (i < names.length())
        {
          try
          {
            String name = (String)names.get(i);
            instance.sessionInfo.get(name);
            i++;
          }
          catch (JSONException e)
          {
            throw new SessionException(e);
          }
        }
        // State is cleared before the final collection, so currentSessionId is null there. The
        // stopped session is therefore not flagged is_incompleted, and after a successful post its
        // id is not held back from deletion.
        instance.currentSessionId = null;
        instance.eventList = null;
        instance.lastIp = null;
        // Cleared so that the final batch does not carry ids left over from the start-up upload.
        instance.sessionIds.clear();
        instance.collectPendingSessions();
        // Reached only when collection did not throw; on a SessionException the catch below logs
        // it and instance stays set.
        instance = null;
        return;
      }
      catch (SessionException e)
      {
        LogUtil.error("AppDriverISLogEvent", "stopSession", e);
        return;
      }
    }
    LogUtil.warn("AppDriverISLogEvent", "session is not yet started.");
  }
  
  /**
   * Reads at most the first ten stored ids, loads each saved record, adds a digest to it and posts
   * all found records in one request. Ids with no saved record are counted as missing. The stored
   * id list is rewritten only in that case.
   */
  private void collectPendingSessions()
    throws SessionException
  {
    List storedIds = SessionStorage.loadSessionIds();
    int count = storedIds.size();
    if (count > 10) {
      count = 10;
    }
    ArrayList sessions = new ArrayList();
    ArrayList foundIds = new ArrayList();
    int missingCount = 0;
    for (int index = 0; index < count; index++)
    {
      String storedId = (String)storedIds.get(index);
      String sessionJson = SessionStorage.loadSession(storedId);
      if (sessionJson == null)
      {
        missingCount++;
      }
      else
      {
        foundIds.add(storedId);
        try
        {
          JSONObject session = new JSONObject(sessionJson);
          String sessionId = session.getString("session_id");
          // Each record gets a "digest" field: LogUtil.sha1 over the session id, a comma and
          // AppInfo.digestKey.
          session.put("digest", LogUtil.sha1(sessionId + "," + AppInfo.digestKey));
          sessions.add(session);
          LogUtil.debug("AppDriverISLogEvent", "addSessionItem " + sessionId);
          sessionIds.add(sessionId);
        }
        catch (JSONException e)
        {
          // One malformed stored record aborts the whole collection, so nothing is posted in that
          // round.
          throw new SessionException(e);
        }
      }
    }
    // The id list is rewritten only when something was missing: the found ids, the ids past the
    // first ten, then the current session id.
    if (missingCount > 0)
    {
      // Example: 13 stored ids, one of them missing among the first ten, save 9 found ids, then
      // ids 11 to 13, then the current id.
      foundIds.addAll(storedIds.subList(count, storedIds.size()));
      foundIds.add(this.currentSessionId);
      SessionStorage.saveSessionIds(foundIds);
    }
    storedIds.clear();
    sendSessionData(sessions);
  }
  
  /**
   * Generates the id, appends it to appdriver_session.list, then builds the record. File errors
   * are only logged, so the session still starts when the id was not written, but a JSON error
   * aborts startSession.
   */
  private void createSession()
    throws SessionException
  {
    this.currentSessionId = LogUtil.createSessionId();
    try
    {
      // Appended, so ids already in the list are kept.
      FileOutputStream stream = AppInfo.appContext.openFileOutput("appdriver_session.list", Context.MODE_APPEND);
      PrintWriter writer = new PrintWriter(new OutputStreamWriter(stream, "UTF-8"));
      writer.append(this.currentSessionId + "\n");
      writer.close();
      stream.close();
    }
    catch (NullPointerException ex)
    {
      LogUtil.error("LogEventFileUtils", "appendSessionId", ex);
    }
    catch (UnsupportedEncodingException ex)
    {
      LogUtil.error("LogEventFileUtils", "appendSessionId", ex);
    }
    catch (FileNotFoundException ex)
    {
      LogUtil.error("LogEventFileUtils", "appendSessionId", ex);
    }
    catch (IOException ex)
    {
      LogUtil.error("LogEventFileUtils", "appendSessionId", ex);
    }
    this.eventList = new JSONArray();
    this.sessionInfo = new JSONObject();
    
    try
    {
      this.sessionInfo.put("session_id", this.currentSessionId);
      // The key becomes "site_id".
      this.sessionInfo.put("SITE_ID".toLowerCase(), AppInfo.siteId);
      this.sessionInfo.put("user", AppInfo.userId);
      this.sessionInfo.put("model", Build.MODEL);
      this.sessionInfo.put("system", android.os.Build.VERSION.RELEASE);
      this.sessionInfo.put("ip", this.lastIp);
      this.sessionInfo.put("version", "3.2");
      this.sessionInfo.put("sdk", "4.6.1");
      this.sessionInfo.put("app", AppInfo.appVersion);
      this.sessionInfo.put("locale", Locale.getDefault().toString());
      
      // Stored by reference, which is what lets recordEvent update the record by appending to
      // eventList.
      this.sessionInfo.put("event", this.eventList);
      // The key is absent unless AppInfo.rooted was set during init.
      if (AppInfo.rooted) {
        this.sessionInfo.put("privileged", "1");
      }
      return;
    }
    catch (JSONException ex)
    {
      throw new SessionException(ex);
    }
  }
  
  /**
   * Posts every record as a repeated "data" form field, in one request, to the server URL followed
   * by "r?". The post happens only when AppInfo.sendEnabled is non-null, with 10-second connect
   * and read timeouts. SessionExceptions are logged here rather than thrown, and the list is
   * emptied at the end.
   */
  private void sendSessionData(List<JSONObject> sessions)
  {
    StringBuilder postData = new StringBuilder(LogUtil.getServerUrl());
    postData.append("r");
    postData.append("?");
    ArrayList postParams = new ArrayList();
    for (JSONObject session : sessions)
    {
      try
      {
        String sessionId = session.getString("session_id");
        // The running session's record gets "is_incompleted":"1"; during stopSession
        // currentSessionId is null, so no record is flagged.
        if ((this.currentSessionId != null) && (this.currentSessionId.equals(sessionId))) {
          session.put("is_incompleted", "1");
        }
      }
      catch (JSONException e)
      {
        // A record without session_id is still sent, just without the flag.
        LogUtil.error("AppDriverISLogEvent", "doInBackground", e);
      }
      LogUtil.debug("AppDriverISLogEvent", "send data: " + session.toString());
      postParams.add(new BasicNameValuePair("data", session.toString()));
    }
    
    LogUtil.debug("AppDriverISLogEvent", "postData: " + postData.toString());
    try
    {
      String url = postData.toString();
      HttpParams httpParameters;
      HttpClient client;
      HttpPost request;
      HttpResponse response;
      if (AppInfo.sendEnabled != null)
      {
        client = new DefaultHttpClient();
        httpParameters = client.getParams();
        // Both timeouts are in milliseconds: 10000 gives 10 seconds for connecting and 10 seconds
        // for reading.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        request = new HttpPost(url);
        try
        {
          request.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
        }
        catch (UnsupportedEncodingException ex)
        {
          throw new SessionException(ex);
        }
        try
        {
          response = client.execute(request);
          int statusCode = response.getStatusLine().getStatusCode();
          LogUtil.debug("AppDriverISLogEvent", "send status: " + statusCode);
          // On any status other than 200 nothing is deleted, so the records stay stored for a
          // later collection.
          if (statusCode != 200)
          {
            LogUtil.warn("AppDriverISLogEvent", "send data failed.");
          }
          else
          {
            String responseData = EntityUtils.toString(response.getEntity(), "UTF-8");
            LogUtil.debug("AppDriverISLogEvent", "send data succeed. response: " + responseData);
            // Receives the current session's record along with the response body; a JSON error in
            // it skips the deletion below.
            SessionStorage.handleResponse(responseData, this.sessionInfo);
            LogUtil.debug("AppDriverISLogEvent", "sidSendList size is " + sessionIds.size());
            // While a session is running, its id is removed from the list, so its stored session
            // is not deleted.
            if (currentSessionId != null) {
              // The running session's stored record is kept, because later events still save into
              // it.
              sessionIds.remove(currentSessionId);
            }
            SessionStorage.deleteSessions(sessionIds);
          }
        }
        catch (ClientProtocolException ex)
        {
          throw new SessionException(ex);
        }
        catch (IOException ex)
        {
          throw new SessionException(ex);
        }
        catch (JSONException ex)
        {
          throw new SessionException(ex);
        }
      }
    }
    catch (SessionException e)
    {
      LogUtil.error("AppDriverISLogEvent", "doInBackground", e);
    }
    // Empties the batch list that collectPendingSessions created for this call.
    sessions.clear();
  }
}
