/*
 * Shows one group's chat and keeps it live. onCreate wires the views and click listeners, requests
 * the stamp list, registers the receiver and, when a cached group exists, fills the header at
 * once. Every onResume requests the history. HistoryCallback stores the group in LocalStore, then
 * posts the header update and showChats to the UI thread. Only the first showChats builds the list
 * adapter and starts the ChatStream, which onDestroy stops. The static accessors and nested
 * callbacks let the SDK helper classes reach this activity's private state.
 */
package com.melvodor.libnakamap.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiResponse;
import com.melvodor.nakamap.sdk.ChatActivityGroupUpdater;
import com.melvodor.nakamap.sdk.ChatActivityMessageListener;
import com.melvodor.nakamap.sdk.ChatActivityReceiver;
import com.melvodor.nakamap.sdk.ChatCloseClickListener;
import com.melvodor.nakamap.sdk.ChatGroupClickListener;
import com.melvodor.nakamap.sdk.ChatInfoClickListener;
import com.melvodor.nakamap.sdk.ChatItemHolder;
import com.melvodor.nakamap.sdk.ChatJoinPublicClickListener;
import com.melvodor.nakamap.sdk.ChatListAdapter;
import com.melvodor.nakamap.sdk.ChatResponseCallback;
import com.melvodor.nakamap.sdk.ChatStream;
import com.melvodor.nakamap.sdk.DialogManager;
import com.melvodor.nakamap.sdk.EditGroupClickListener;
import com.melvodor.nakamap.sdk.GroupDetailConverter;
import com.melvodor.nakamap.sdk.GroupInfoValue;
import com.melvodor.nakamap.sdk.JoinedNotifier;
import com.melvodor.nakamap.sdk.LocalStore;
import com.melvodor.nakamap.sdk.ProgressDismisser;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.SessionManager;
import com.melvodor.nakamap.sdk.StampButtonListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A group's chat (route "/chat", extras gid and streamHost): the group and its chats come from the
 * history on every resume, new and deleted chats from the group's stream. A public group the user
 * has not joined shows the join bar. The stamp list is fetched for its count: with sets the stamp
 * button shows, and the edit screen gets the count.
 */
public class ChatActivity extends FragmentActivity {
    /**
     * One manager for every dialog on this screen: onSendComplete closes its "progressDialog" and
     * onDestroy closes everything. getDialogManager and getProgressHolder both return this same
     * instance.
     */
    private final DialogManager dialogManager = new DialogManager();
    /**
     * The group's uid from the "gid" extra. It is sent as "uid" in the chats request and passed to
     * the stream, the click listeners and the LocalStore keys.
     */
    private String gid;
    private Account account;
    private ChatListAdapter adapter;
    private ChatListView listView;
    private GroupView groupView;
    private TextView title;
    private ImageLoaderView wallpaper;
    private View joinBar;
    private View stampButton;
    private ChatActivityReceiver receiver;
    /**
     * Stays null until the first history reply reaches showChats, so onDestroy must check it.
     */
    private ChatStream stream;
    /**
     * Stays 0, which keeps the stamp button's count at none, until setStampCount is called.
     */
    private int stampCount;

    /**
     * Looks up view ids by name at run time through ResourceLookup rather than through R
     * constants.
     */
    private static int id(String name) {
        return ResourceLookup.getIdentifier("id", name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getIdentifier("layout", "nakamap_chat_activity"));
        gid = getIntent().getStringExtra("gid");
        // Every request below reads account.token and account.uid, so a signed-in account is
        // required; with none, the stamp request throws NullPointerException.
        account = SessionManager.getCurrentAccount();
        listView = (ChatListView) findViewById(id("nakamap_chat_list"));
        groupView = (GroupView) findViewById(id("nakamap_chat_group"));
        title = (TextView) findViewById(id("nakamap_chat_title"));
        wallpaper = (ImageLoaderView) findViewById(id("nakamap_chat_wallpaper"));
        joinBar = findViewById(id("nakamap_chat_join_bar"));
        findViewById(id("nakamap_chat_close")).setOnClickListener(new ChatCloseClickListener(this));
        findViewById(id("nakamap_chat_info")).setOnClickListener(new ChatInfoClickListener(this, gid));
        groupView.setOnClickListener(new ChatGroupClickListener(this, gid));
        findViewById(id("nakamap_chat_write")).setOnClickListener(new EditGroupClickListener(this, gid));
        joinBar.setOnClickListener(new ChatJoinPublicClickListener(this, joinBar));
        stampButton = findViewById(id("nakamap_chat_stamp"));
        stampButton.setOnClickListener(new StampButtonListener(this));
        // The stamp list request carries only the token; its reply goes to ChatResponseCallback
        // built with this activity.
        Map stampParams = new HashMap();
        stampParams.put("token", account.token);
        ApiClient.getStamps(stampParams, new ChatResponseCallback(this, this));
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        receiver = new ChatActivityReceiver(this, this);
        receiver.register();
        // Written by HistoryCallback on an earlier visit and keyed by group uid and user uid, it
        // lets the header show before the network replies. On a first visit it is null and the
        // header waits for the history.
        GroupInfoValue cached = LocalStore.getGroupInfo(gid, account.uid);
        if (cached != null) {
            runOnUiThread(new ChatActivityGroupUpdater(this, cached));
        }
    }

    /**
     * Back from the edit or info screen the history is fetched again, with the group.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Map params = new HashMap();
        params.put("token", account.token);
        params.put("uid", gid);
        // A fresh request on every resume. Its reply reaches showChats through HistoryCallback, so
        // the list is refreshed after returning from another screen.
        ApiClient.getChats(params, new HistoryCallback(this));
    }

    @Override
    protected void onDestroy() {
        if (stream != null) {
            stream.stop();
        }
        receiver.unregister();
        // Closes any dialog still open so none outlives the window.
        dialogManager.dismissAll();
        super.onDestroy();
    }

    /**
     * The first history makes the list and opens the group's stream.
     */
    void showChats(GroupInfoValue info) {
        // The reply to a request sent in onResume can arrive after the activity is gone; returning
        // here keeps an adapter and a stream from being created for a dead screen.
        if (isDestroyed()) {
            return;
        }
        GroupDetailValue group = GroupDetailConverter.convert(info);
        // adapter is null only on the first reply, so the adapter and the stream are made exactly
        // once; without this guard every resume would open another stream.
        if (adapter == null) {
            adapter = new ChatListAdapter(this, group);
            adapter.setMessageClickListener(new ProfileClickListener());
            listView.setAdapter(adapter);
            // The adapter also serves as the list's scroll and recycler listener.
            listView.setOnScrollListener(adapter);
            listView.setRecyclerListener(adapter);
            // A "streamHost" extra overrides the host; when it is null or "" (TextUtils.isEmpty
            // covers both), the group's own stream host is used.
            String host = getIntent().getStringExtra("streamHost");
            stream = new ChatStream(TextUtils.isEmpty(host) ? group.getStreamHost() : host, gid, account.token,
                    new ChatActivityMessageListener(this));
            stream.start();
        }
        // Every reply replaces the shown messages with the full history it carries.
        adapter.setMessages(info.chats);
        // The same rule as the edit screen's send button: these may post without joining.
        boolean joined = !group.isPublic() || "mine".equals(group.getRelation()) || "invited".equals(group.getRelation());
        // Example: a private group hides the bar; a public group with relation "invited" hides it;
        // a public group with any other relation, or with a null relation, shows it.
        joinBar.setVisibility(joined ? View.GONE : View.VISIBLE);
        // Records when the chat was last shown, under a key such as "u1:g9" for user u1 and group
        // g9, with the current time in milliseconds.
        LocalStore.putValue("LAST_CHAT_AT", account.uid + ":" + gid, System.currentTimeMillis());
    }

    public void setGroupName(String name) {
        title.setText(name);
    }

    /**
     * A chat posted from this screen has arrived: the progress dialog closes.
     */
    public void onSendComplete() {
        // Closes only the dialog registered as "progressDialog"; any other dialog stays open.
        dialogManager.dismiss("progressDialog");
    }

    /**
     * These static accessors give helper classes outside this class access to the private fields.
     */
    public static ChatListAdapter getChatAdapter(ChatActivity activity) {
        return activity.adapter;
    }

    public static ChatListView getChatListView(ChatActivity activity) {
        return activity.listView;
    }

    public static DialogManager getDialogManager(ChatActivity activity) {
        return activity.dialogManager;
    }

    public static DialogManager getProgressHolder(ChatActivity activity) {
        return activity.dialogManager;
    }

    /**
     * getUid and getGroupUid both return the group's uid.
     */
    public static String getUid(ChatActivity activity) {
        return activity.gid;
    }

    public static String getGroupUid(ChatActivity activity) {
        return activity.gid;
    }

    public static GroupView getGroupView(ChatActivity activity) {
        return activity.groupView;
    }

    /**
     * "" shows the default background.
     */
    public static void setWallpaper(ChatActivity activity, String url) {
        // TextUtils.isEmpty is also true for null, so a null url releases the image as well.
        if (TextUtils.isEmpty(url)) {
            activity.wallpaper.releaseImage();
        } else {
            activity.wallpaper.loadImage(url);
        }
    }

    public static int getStampCount(ChatActivity activity) {
        return activity.stampCount;
    }

    public static void setStampCount(ChatActivity activity, int count) {
        // Example: a count of 3 shows the stamp button, while 0 or a negative count hides it.
        activity.stampCount = count;
        activity.stampButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The key the chat's group is kept under in LocalStore: its uid.
     */
    public static String getStoreKey(ChatActivity activity) {
        return activity.gid;
    }

    /**
     * The chat list; a message posted from this screen is appended to it.
     */
    public static class ChatListView extends ListView {
        public ChatListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Callable only after showChats has set the adapter; before that getAdapter() returns
         * null.
         */
        public void appendMessage(ChatItemHolder message) {
            ((ChatListAdapter) getAdapter()).addMessage(message);
        }
    }

    /**
     * Under the title: the group's member count; a tap opens the group's info.
     */
    public static class GroupView extends TextView {
        public GroupView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The member count is passed to the string resource as an Integer format argument.
         */
        public void setGroup(GroupInfoValue group) {
            setText(getContext().getString(ResourceLookup.getIdentifier("string", "nakamap_chat_members"),
                    Integer.valueOf(group.memberCount)));
        }
    }

    /**
     * A tap on a sender's icon or a system row opens that user's profile.
     */
    static final class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each clickable row's tag must be a ChatItemHolder whose sender is set; only the
            // sender's uid is passed on.
            ChatReferLayout.openProfile(((ChatItemHolder) v.getTag()).sender.uid);
        }
    }

    /**
     * Keeps the group as the other screens read it, then shows it and its chats.
     */
    static final class HistoryCallback extends ApiClient.ResponseCallback {
        final ChatActivity activity;

        HistoryCallback(ChatActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(Object result) {
            // The base class handles the response first; the history handling follows.
            super.onResponse(result);
            // The group, its chats included, comes in the ListResult's messages field.
            final GroupInfoValue info = ((ApiResponse.ListResult) result).messages;
            // Both forms are stored before any UI work, keyed by the user's uid; the info screen
            // finishes at once unless it finds both of them.
            LocalStore.saveGroupDetail(GroupDetailConverter.convert(info), activity.account.uid);
            LocalStore.putGroupInfo(info, activity.account.uid);
            // Posted in this order, so the header is updated before showChats runs; both run on
            // the UI thread, because the reply may arrive on another thread.
            runOnUiThread(new ChatActivityGroupUpdater(activity, info));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showChats(info);
                }
            });
        }
    }

    /**
     * The join of the group: the join view hides and the progress dialog closes; the joined
     * group is kept for the edit screen.
     */
    public static class JoinCallback extends ApiClient.ResponseCallback {
        public ChatActivity activity;
        public View joinView;

        public JoinCallback(ChatActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(Object result) {
            super.onResponse(result);
            // Stores the joined group's detail under the user's uid, where the edit screen reads
            // it.
            LocalStore.saveGroupDetail(GroupDetailConverter.convert(((ApiResponse.GroupJoinResponse) result).group),
                    activity.account.uid);
            // Notifies the join, then closes the progress dialog, both on the UI thread.
            runOnUiThread(new JoinedNotifier(this));
            runOnUiThread(new ProgressDismisser(this));
        }

        @Override
        public void onError(int code, String body) {
            // Both error paths close the progress dialog before the base error handling runs, so a
            // failed join does not leave it showing.
            runOnUiThread(new ProgressDismisser(this));
            super.onError(code, body);
        }

        @Override
        public void onError(Throwable t) {
            runOnUiThread(new ProgressDismisser(this));
            super.onError(t);
        }
    }

    /**
     * The join bar's join; the bar is handed over as view.
     */
    public static class JoinPublicCallback extends JoinCallback {
        /**
         * The join bar, set by whoever creates this callback.
         */
        public View view;

        public JoinPublicCallback(ChatActivity activity) {
            super(activity);
        }

        @Override
        public void onResponse(Object result) {
            // Must come before super.onResponse, so that joinView already holds the bar when the
            // base class builds JoinedNotifier with this callback.
            joinView = view;
            super.onResponse(result);
        }
    }
}
