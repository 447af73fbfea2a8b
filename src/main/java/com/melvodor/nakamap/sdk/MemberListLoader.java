/*
 * Pages through a user's member list. loadNextPage sends one request for the current cursor, and
 * MemberListCallback advances the cursor when the response arrives; the lock guards the shared
 * cursor fields.
 */
package com.melvodor.nakamap.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class MemberListLoader {

  public final Object lock = new Object();
  public String userId = null;
  public String cursor = null;
  /**
   * Starts as a value different from the initial null cursor, so the first call is not skipped.
   */
  public String lastCursor = "!";
  private ApiClient.ApiCallback callback = new MemberListCallback(this);
  final ApiClient.ApiCallback listener;

  public MemberListLoader(ApiClient.ApiCallback listener) {
    this.listener = listener;
  }


  public final void loadNextPage() {
    String myCursor = null;
    String myUserId = null;

    synchronized (lock) {
      myCursor = this.cursor;
      myUserId = this.userId;

      // A cursor that was already requested is not sent again. For example, a second scroll before
      // the first response arrives finds the cursor still equal to lastCursor and returns here.
      if (TextUtils.equals(lastCursor, myCursor)) {
        return;
      }

      lastCursor = myCursor;
    }
    // A cursor of "0" sends no request.
    if (!TextUtils.equals("0", myCursor)) {
      Map<String, String> param = new HashMap<String, String>();
      param.put("token",   SessionManager.getCurrentAccount().token);
      param.put("uid",     myUserId);
      param.put("count",   "1");
      param.put("members_count", "100");
      if (this.cursor != null) {
        param.put("members_cursor", this.cursor);
      }
      ApiClient.fetchMembers(param, callback);
    }
  }
}
