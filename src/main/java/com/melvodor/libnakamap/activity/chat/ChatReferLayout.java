/*
 * Shows a compact row, icon then name, for something a chat message links to, and acts on a tap.
 * setChatRefer must run before any tap, since onClick reads the stored refer's type and uid. A
 * group refer fetches the group's members and a user refer fetches the user, each with the
 * signed-in token, and the handlers take it from there; openProfile opens a user's profile route.
 */
package com.melvodor.libnakamap.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ChatRefer;
import com.melvodor.nakamap.sdk.ChatReferResponseHandler;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.ReferMemberProfileHandler;
import com.melvodor.nakamap.sdk.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A group or user a chat message refers to: its icon and name. A tap opens the group's chat
 * (fetched first, ChatReferResponseHandler) or the user's profile (fetched first,
 * ReferMemberProfileHandler).
 */
public class ChatReferLayout extends LinearLayout implements View.OnClickListener {
    private final ImageLoaderView icon;
    private final TextView name;
    private ChatRefer refer;

    public ChatReferLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x22000000);
        icon = new ImageLoaderView(context, null);
        // A 32 dp square icon, e.g. 64 px at density 2.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(icon, new LayoutParams(size, size));
        name = new TextView(context);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setChatRefer(ChatRefer refer) {
        this.refer = refer;
        name.setText(refer.name);
        // An empty icon URL is passed as null.
        icon.loadImage(TextUtils.isEmpty(refer.iconUrl) ? null : refer.iconUrl);
    }

    @Override
    public void onClick(View v) {
        // Only the exact type "group" takes this branch; any other type, null included, is treated
        // as a user.
        if ("group".equals(refer.type)) {
            Map params = new HashMap();
            params.put("token", SessionManager.getCurrentAccount().token);
            params.put("uid", refer.uid);
            // The group uid goes under "uid", while the user branch sends the uid under "user".
            ApiClient.fetchMembers(params, new ChatReferResponseHandler(this, getContext(), refer.uid));
        } else {
            Map params = new HashMap();
            params.put("token", SessionManager.getCurrentAccount().token);
            params.put("user", refer.uid);
            ApiClient.fetchUser(params, new ReferMemberProfileHandler(this, getContext(), SessionManager.getCurrentAccount()));
        }
    }

    /**
     * The profile route, for the signed-in user, of the user with that uid.
     */
    static void openProfile(String userUid) {
        Bundle args = new Bundle();
        // These are the same keys ProfileActivity builds for its own profile arguments, so the
        // profile screen reads them the same way.
        args.putString("path", "/profile");
        args.putString("ARGS_TOKEN", SessionManager.getCurrentAccount().token);
        args.putString("ARGS_USER_UID", userUid);
        Navigator.navigate(args);
    }
}
