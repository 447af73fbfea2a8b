/*
 * A fixed table maps path strings to activity class names, and every open call funnels into
 * openWithFlags. That method looks the path up, copies the whole bundle into the intent and starts
 * it from the shared client's context. The back and home calls add FLAG_ACTIVITY_CLEAR_TOP, and
 * rootPath is static state shared by goHome, setRootPath and reset.
 */
package com.melvodor.nakamap.sdk;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SDK's screens by path: the bundle's "path" names the activity and the whole bundle
 * goes with it as extras. Screens start from the client's application context, in a new task
 * unless one is running.
 */
public class Navigator {
    /**
     * Filled once in the static initializer and only read afterwards; a path must match a key
     * exactly, so "/chat/" opens nothing.
     */
    private static final Map<String, String> ROUTES = new HashMap<String, String>();

    static {
        ROUTES.put("/", "com.melvodor.nakamap.sdk.activity.NakamapActivity");
        ROUTES.put("/menu", "com.melvodor.nakamap.sdk.activity.MenuActivity");
        ROUTES.put("/new", "com.melvodor.libnakamap.activity.group.CreateNewGroupActivity");
        ROUTES.put("/chat", "com.melvodor.libnakamap.activity.chat.ChatActivity");
        ROUTES.put("/chat/edit", "com.melvodor.libnakamap.activity.chat.ChatEditActivity");
        ROUTES.put("/chat/info", "com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity");
        ROUTES.put("/chat/info/members", "com.melvodor.libnakamap.activity.chat.ChatMemberActivity");
        ROUTES.put("/settings/webview", "com.melvodor.libnakamap.activity.setting.WebViewSetting");
        ROUTES.put("/profile", "com.melvodor.libnakamap.activity.profile.ProfileActivity");
        ROUTES.put("/stamp", "com.melvodor.libnakamap.activity.stamp.StampActivity");
    }

    /**
     * The page goHome returns to.
     */
    private static String rootPath = "/";

    Navigator() {
    }

    /**
     * Starts the path's activity with the flags added; a path no screen has opens nothing.
     */
    public static void openWithFlags(final Bundle args, final int flags) {
        // A bundle with no "path" value also yields null here and opens nothing.
        final String activity = ROUTES.get(args.getString("path"));
        if (activity == null) {
            return;
        }
        // Naming the activity by string keeps the table free of class references; sharedClient is
        // null unless Nakamap.setup has run.
        final Intent intent = new Intent().setClassName(Nakamap.sharedClient().context, activity);
        intent.putExtras(args);
        // NEW_TASK is always added to the caller's flags because the context is the application's,
        // not an activity.
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        Nakamap.sharedClient().context.startActivity(intent);
    }

    public static void open(final Bundle args) {
        openWithFlags(args, 0);
    }

    public static void navigate(final Bundle args) {
        open(args);
    }

    public static void openWithParams(final Bundle args) {
        open(args);
    }

    /**
     * The bundle holds only the path, so the screen gets no other extras.
     */
    public static void navigate(final String path) {
        final Bundle args = new Bundle();
        args.putString("path", path);
        open(args);
    }

    public static void openPath(final String path) {
        backTo(path);
    }

    /**
     * Returns to the path's screen, closing the screens opened above it.
     */
    public static void backTo(final String path) {
        final Bundle args = new Bundle();
        args.putString("path", path);
        // CLEAR_TOP brings a running instance of that screen forward and finishes the screens
        // above it.
        openWithFlags(args, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void clearTo(final String path) {
        backTo(path);
    }

    public static void goHome() {
        backTo(rootPath);
    }

    public static void setRootPath(final String path) {
        rootPath = path;
    }

    /**
     * Makes "/" the root page again.
     */
    public static void reset() {
        rootPath = "/";
    }
}
