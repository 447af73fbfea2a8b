package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry point for the SDK's HTTP calls. Each call wraps its arguments in a Runnable and
 * hands it to one shared thread pool, then returns at once. Listener methods are invoked on that
 * worker thread, not on the UI thread.
 */
public final class ApiClient {

    /**
     * The request classes call exactly one of these per request. onError(Throwable) is used when
     * the transport reports an error or an exception is thrown. onError(int, String) is used when
     * the body could not be parsed. onResponse is used otherwise.
     */
    public static interface ApiResponseListener {
        public void onResponse(Object result);
        public void onError(int code, String message);
        public void onError(Throwable t);
    }

    /**
     * Base listener that moves UI work onto the main thread through mainHandler. Subclasses that
     * override onResponse must call super, or a progress dialog set on them is never dismissed.
     */
    public static abstract class ResponseCallback implements ApiResponseListener {

        /**
         * May be null; onError then skips the unauthorized broadcast.
         */
        final Context context;
        /**
         * Optional. The shown code dismisses it only from onResponse; the error paths pass this
         * callback on to the error tasks.
         */
        DialogInterface progress;

        public ResponseCallback(final Context context) {
            this.context = context;
        }

        @Override
        public void onError(final int code, final String body) {
            // Joins the non-empty strings of the body's "error" array with newlines, so
            // {"error":["a","","b"]} gives "a\nb". If the body is not a JSON object, the exception
            // is logged and the message stays empty.
            final StringBuilder sb = new StringBuilder();

            try {
                final JSONObject json = new JSONObject(body);
                final JSONArray errors = json.optJSONArray("error");
                if (errors != null) {
                    final int length = errors.length();
                    for (int i = 0; i < length; i++) {
                        final String message = errors.optString(i);
                        if (!TextUtils.isEmpty(message)) {
                            if (sb.length() > 0) {
                                sb.append('\n');
                            }
                            sb.append(message);
                        }
                    }
                    
                    // The 401 broadcast sits inside the errors check, so an unauthorized reply
                    // without an "error" array sends nothing. The action string must match the one
                    // in handleUnauthorized and whatever receiver listens for it.
                    if (HttpURLConnection.HTTP_UNAUTHORIZED == code && context != null) {
                        final Intent intent = new Intent("Unauthorized, Token Invalid");
                        NakamapBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            // Runs even when parsing failed, with whatever text was collected, possibly none.
            runOnUiThread(new ErrorMessageTask(this, code, sb));
        }

        @Override
        public void onError(final Throwable t) {
            // Posted because this is called from the executor thread.
            runOnUiThread(new FailureTask(this));
        }

        @Override
        public void onResponse(Object result) {
            // Dialogs must be touched on the UI thread, so the dismiss is posted rather than done
            // here. Without a progress dialog this is a no-op.
            if (progress != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                });
            }
        }

        public void runOnUiThread(final Runnable action) {
            // Always posts, even when already on the main thread, so the action runs after the
            // current message finishes.
            mainHandler.post(action);
        }

        public void setProgress(final DialogInterface progress) {
            this.progress = progress;
        }
    }

    /**
     * ResponseCallback under the name most callbacks extend.
     */
    public static abstract class ApiCallback extends ResponseCallback {
        public ApiCallback(final Context context) {
            super(context);
        }
    }

    /**
     * ResponseCallback under the name the group-open and profile callbacks extend.
     */
    public static abstract class CallbackAdapter extends ResponseCallback {
        public CallbackAdapter(final Context context) {
            super(context);
        }
    }

    /**
     * A cached pool puts no limit on concurrent requests: a new thread starts whenever all threads
     * are busy. Requests can therefore finish in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Handler() binds to the Looper of the thread that first loads this class and throws if that
     * thread has none. ApiClient must be first touched on the main thread for callbacks to reach
     * the UI thread.
     */
    private static final Handler mainHandler = new Handler();

    /**
     * Shared by every request and read when each request runs. A setTransport call also affects
     * requests already queued.
     */
    private static HttpUtil.HttpTransport transport = new HttpUtil.DefaultHttpTransport();

    public static HttpUtil.HttpTransport getTransport() {
        return transport;
    }

    public static void setTransport(final HttpUtil.HttpTransport transport) {
        ApiClient.transport = transport;
    }

    /**
     * Sends the same broadcast as ResponseCallback.onError for status 401, whatever the body
     * holds; other codes are ignored. Unlike onError, this requires a non-null context.
     */
    public static final void handleUnauthorized(final Context context,
            final int statusCode) {
        if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
            final Intent intent = new Intent("Unauthorized, Token Invalid");
            NakamapBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Reports a failed call that had no callback: a 401 sends the unauthorized broadcast, and any
     * code shows the communication error. Callable from any thread; a null activity shows nothing.
     */
    public static final void showError(final Activity activity, final int code) {
        if (activity == null) {
            return;
        }
        handleUnauthorized(activity, code);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, FailureTask.communicationError(activity), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The params map is read later on a worker thread, and some requests remove keys from it
     * ("uid", "image"). Callers should not change or reuse the map after passing it.
     */
    public static final void signUpFree(final Map params, final ApiResponseListener callback) {
        executor.execute(new SignUpFreeRequest(params, callback));
    }

    /**
     * Returns the same pool the API requests use, so work submitted here competes with them.
     */
    public static final ExecutorService getExecutor() {
        return executor;
    }

    /**
     * params needs "uid". An "image" path is uploaded as multipart unless "image_type" is "stamp".
     */
    public static final void sendChat(Map params, ApiResponseListener callback) {
        executor.execute(new SendChatRequest(params, callback));
    }

    /**
     * params: "token", "uid". The result is a ListResult: the group with its chats.
     */
    public static final void getChats(Map params, ApiResponseListener callback) {
        executor.execute(new ChatsRequest(params, callback));
    }

    /**
     * params: "token". The result is an ItemsResult: the stamp sets (StampValue).
     */
    public static final void getStamps(Map params, ApiResponseListener callback) {
        executor.execute(new StampsRequest(params, callback));
    }

    public static final void getGroupMembers(Map params, ApiResponseListener callback) {
        executor.execute(new GroupMembersRequest(params, callback));
    }

    public static final void removeChats(Map params, ApiResponseListener callback) {
        executor.execute(new RemoveChatsRequest(params, callback));
    }

    public static final void quitGroup(Map params, ApiResponseListener callback) {
        executor.execute(new QuitGroupRequest(params, callback));
    }

    public static final void quitGroupList(Map params, ApiResponseListener callback) {
        executor.execute(new QuitGroupListRequest(params, callback));
    }

    public static final void kickMember(Map params, ApiResponseListener callback) {
        executor.execute(new KickMemberRequest(params, callback));
    }

    public static final void kickMembers(Map params, ApiResponseListener callback) {
        executor.execute(new KickMembersRequest(params, callback));
    }

    public static final void removeGroup(Map params, ApiResponseListener callback) {
        executor.execute(new RemoveGroupRequest(params, callback));
    }

    public static final void removeGroups(Map params, ApiResponseListener callback) {
        executor.execute(new RemoveGroupsRequest(params, callback));
    }

    public static final void updateGroup(Map params, ApiResponseListener callback) {
        executor.execute(new UpdateGroupRequest(params, callback));
    }

    public static final void createGroup(Map params, ApiResponseListener callback) {
        executor.execute(new CreateGroupRequest(params, callback));
    }

    /**
     * The first step of creating a group: params "token" and "name"; the reply's uid is what
     * createGroup is then called with.
     */
    public static final void newGroup(Map params, ApiResponseListener callback) {
        executor.execute(new NewGroupRequest(params, callback));
    }

    public static final void getTerms(Map params, ApiResponseListener callback) {
        executor.execute(new TermsRequest(params, callback));
    }

    public static final void fetchAccount(Map params, ApiResponseListener callback) {
        executor.execute(new AccountRequest(params, callback));
    }

    public static final void updateProfile(Map params, ApiResponseListener callback) {
        executor.execute(new UpdateProfileRequest(params, callback));
    }

    public static final void getProfile(Map params, ApiResponseListener callback) {
        executor.execute(new ProfileRequest(params, callback));
    }

    public static final void joinGroup(Map params, ApiResponseListener callback) {
        executor.execute(new JoinGroupRequest(params, callback));
    }

    /**
     * params: "token", "group_ex_id". The result is a GroupOpenResponse.
     */
    public static final void openGroup(Map params, ApiResponseListener callback) {
        executor.execute(new OpenGroupRequest(params, callback));
    }

    public static final void fetchMembers(Map params, ApiResponseListener callback) {
        executor.execute(new FetchMembersRequest(params, callback));
    }

    public static final void accuseAbuse(Map params, ApiResponseListener callback) {
        executor.execute(new AccuseAbuseRequest(params, callback));
    }

    public static final void reportUser(Map params, ApiResponseListener callback) {
        executor.execute(new ReportUserRequest(params, callback));
    }

    public static final void requestInviteUrl(Map params, ApiResponseListener callback) {
        executor.execute(new InviteUrlRequest(params, callback));
    }

    public static final void invite(Map params, ApiResponseListener callback) {
        executor.execute(new InviteRequest(params, callback));
    }

    public static final void addContacts(Map params, ApiResponseListener callback) {
        executor.execute(new AddContactsRequest(params, callback));
    }

    public static final void blockUsers(Map params, ApiResponseListener callback) {
        executor.execute(new BlockUsersRequest(params, callback));
    }

    /**
     * params: "token", "users". The result is a DeleteResult.
     */
    public static final void removeContacts(Map params, ApiResponseListener callback) {
        executor.execute(new UserRequest("/1/contacts/remove", ApiResponses.DeleteParser.getInstance(), params, null,
                callback));
    }

    /**
     * params: "token", "user". The result is a UserResponse.
     */
    public static final void getUser(Map params, ApiResponseListener callback) {
        executor.execute(new UserRequest("/1/user", ApiResponses.GroupParser.getInstance(), params, null, callback));
    }

    /**
     * params: "token", "user". The result is a SessionResult: the user with the public groups.
     */
    public static final void getUserDetail(Map params, ApiResponseListener callback) {
        executor.execute(new UserRequest("/1/user", ApiResponses.SessionParser.getInstance(), params, null, callback));
    }

    /**
     * Sends the signed-in user's new icon or cover to /1/me/{type}. params: "token", "type" ("icon"
     * or "cover") and the picture's path as "image"; the last two are taken out of the map. The
     * result is an IconResult or a CoverResult with the picture's URL.
     */
    public static final void updateProfileImage(Map params, ApiResponseListener callback) {
        final String type = (String) params.remove("type");
        final File image = new File((String) params.remove("image"));
        executor.execute(new UserRequest("/1/me/" + type, "icon".equals(type)
                ? (ResponseParsers.ResponseParser) ApiResponses.IconParser.getInstance()
                : ApiResponses.CoverParser.getInstance(), params, image, callback));
    }

    /**
     * params: "token", "user". The result is a UserResult.
     */
    public static final void fetchUser(Map params, ApiResponseListener callback) {
        executor.execute(new UserRequest("/1/user", ApiResponses.UserParser.getInstance(), params, null, callback));
    }

    /**
     * Sends a group's new icon or wallpaper to /1/group/{uid}/{type}. params: "token", "uid", "type"
     * ("icon" or "wallpaper") and the picture's path as "image"; the last three are taken out of
     * the map. The result is a GroupInfoResult with the group, or a WallpaperResult with the
     * wallpaper's URL.
     */
    public static final void updateGroupImage(Map params, ApiResponseListener callback) {
        final String path = "/1/group/" + params.remove("uid") + "/" + params.get("type");
        final boolean icon = "icon".equals(params.remove("type"));
        final File image = new File((String) params.remove("image"));
        executor.execute(new UserRequest(path, icon
                ? (ResponseParsers.ResponseParser) ApiResponses.GroupInfoParser.getInstance()
                : ApiResponses.WallpaperParser.getInstance(), params, image, callback));
    }

    /**
     * Turns one of the signed-in user's notices of a group on or off: params "token", "uid" (taken
     * out of the map), "type" ("friends" or "news") and "enabled" ("1" or "0"). The result is an
     * EnableResult.
     */
    public static final void updateGroupNotice(Map params, ApiResponseListener callback) {
        executor.execute(new UserRequest("/1/group/" + params.remove("uid") + "/notice",
                ApiResponses.EnableParser.getInstance(), params, null, callback));
    }

    public static final void startChat(Map params, ApiResponseListener callback) {
        executor.execute(new StartChatRequest(params, callback));
    }

    public static final void deleteGroupWallpaper(Map params, ApiResponseListener callback) {
        executor.execute(new DeleteWallpaperRequest(params, callback));
    }
}
