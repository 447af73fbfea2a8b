/*
 * Lists a group's members with paging and live removal. onCreate wires the list, a footer row, the
 * adapter, a loader keyed by the group id, scroll and click listeners, a broadcast receiver and,
 * when the group's detail is cached locally, a chat stream; onDestroy tears down the stream and
 * the receiver. The static getters and setters let the helper classes in the sdk package, which
 * receive this activity, read and change its adapter, footer, footer height, loader and member
 * total.
 */
package com.melvodor.libnakamap.activity.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.ChatMemberAdapter;
import com.melvodor.nakamap.sdk.ChatMemberReceiver;
import com.melvodor.nakamap.sdk.ChatMemberResponseHandler;
import com.melvodor.nakamap.sdk.ChatMemberScrollListener;
import com.melvodor.nakamap.sdk.ChatMessageListener;
import com.melvodor.nakamap.sdk.ChatStream;
import com.melvodor.nakamap.sdk.CloseButtonListener;
import com.melvodor.nakamap.sdk.LocalStore;
import com.melvodor.nakamap.sdk.MemberListLoader;
import com.melvodor.nakamap.sdk.ProfileOpenListener;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.SessionManager;

/**
 * A group's members (route "/chat/info/members", extra gid), 100 a page: the footer row shows
 * while a page loads, and reaching it loads the next. A tap opens the member's profile; members
 * who leave meanwhile drop out (the group's stream).
 */
public class ChatMemberActivity extends FragmentActivity {
    private ChatMemberAdapter adapter;
    private View footer;
    /**
     * Kept for the sdk helpers through getFooterHeight and setFooterHeight; it starts at 0.
     */
    private int footerHeight;
    /**
     * The member total the title shows; setTotalCount and onMemberRemoved keep the two in step.
     */
    private int totalCount;
    private MemberListLoader loader;
    private TextView title;
    private ChatMemberReceiver receiver;
    private ChatStream stream;

    private static int id(String name) {
        return ResourceLookup.getIdentifier("id", name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getIdentifier("layout", "nakamap_chat_member_activity"));
        String gid = getIntent().getStringExtra("gid");
        Account account = SessionManager.getCurrentAccount();
        title = (TextView) findViewById(id("nakamap_chat_member_title"));
        findViewById(id("nakamap_chat_member_close")).setOnClickListener(new CloseButtonListener(this));
        ListView list = (ListView) findViewById(id("nakamap_chat_member_list"));
        footer = LayoutInflater.from(this).inflate(ResourceLookup.getIdentifier("layout", "nakamap_chat_member_footer"), list, false);
        // A fixed 48 dp height, e.g. 96 px at density 2, given as AbsListView params because the
        // footer becomes a list row.
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        // Added before setAdapter, which older ListView versions require. Passing false makes the
        // footer unselectable, so taps on it do not count as member clicks.
        list.addFooterView(footer, null, false);
        adapter = new ChatMemberAdapter(this);
        list.setAdapter(adapter);
        loader = new MemberListLoader(new ChatMemberResponseHandler(this, this));
        // The loader's userId field carries the group id here.
        loader.userId = gid;
        list.setOnScrollListener(new ChatMemberScrollListener(this));
        list.setOnItemClickListener(new ProfileOpenListener(this, gid));
        receiver = new ChatMemberReceiver(this, this);
        receiver.register();
        // Without a cached group detail there is no stream host, so no stream starts and members
        // who leave are not seen live; onDestroy checks for null to cover that case.
        GroupDetailValue group = LocalStore.getGroupDetail(gid, account.uid);
        if (group != null) {
            stream = new ChatStream(group.getStreamHost(), gid, account.token, new ChatMessageListener(this));
            stream.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (stream != null) {
            stream.stop();
        }
        // Unregistered unconditionally because onCreate always registers it.
        receiver.unregister();
        super.onDestroy();
    }

    public static ChatMemberAdapter getAdapter(ChatMemberActivity activity) {
        return activity.adapter;
    }

    public static View getFooterView(ChatMemberActivity activity) {
        return activity.footer;
    }

    public static int getFooterHeight(ChatMemberActivity activity) {
        return activity.footerHeight;
    }

    public static void setFooterHeight(ChatMemberActivity activity, int height) {
        activity.footerHeight = height;
    }

    public static int getTotalCount(ChatMemberActivity activity) {
        return activity.totalCount;
    }

    /**
     * The title shows the group's member count.
     */
    public static void setTotalCount(ChatMemberActivity activity, int count) {
        activity.totalCount = count;
        activity.title.setText(activity.getString(ResourceLookup.getIdentifier("string", "nakamap_chat_members"),
                Integer.valueOf(count)));
    }

    public static MemberListLoader getMemberLoader(ChatMemberActivity activity) {
        return activity.loader;
    }

    /**
     * One step down for each member who leaves: a title at 12 becomes 11. The list rows themselves
     * are not touched here.
     */
    public static void onMemberRemoved(ChatMemberActivity activity) {
        setTotalCount(activity, activity.totalCount - 1);
    }
}
