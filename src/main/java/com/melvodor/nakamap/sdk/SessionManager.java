/*
 * Reads and writes the session's values through LocalStore under one category and wraps the
 * signed-in account around them. setCurrentUser and update store the account and announce the
 * change with a local broadcast. getCurrentUser and its many aliases read it back and throw when
 * none is stored. Group settings share the same store under composite keys, while contacts live
 * only in a static set and are lost when the process ends.
 */
package com.melvodor.nakamap.sdk;

import android.content.Intent;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.nakamap.sdk.SdkErrors.SdkRuntimeException;

import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

/**
 * The session: the signed-in account and the session's flags, kept in the "SESSION" category of
 * the LocalStore so they outlive the process, and the contacts added in this process.
 * AccountStore and LegacyStore are its other names.
 */
public class SessionManager {
    /**
     * Static and shared by every instance; getContacts hands out this set itself, so changes made
     * by callers land here.
     */
    private static final Collection contacts = new HashSet();

    /**
     * The account signed in when getInstance() was called.
     */
    public Account user;

    SessionManager() {
    }

    /**
     * Each call builds a new object holding the account stored at that moment, or throws
     * SdkRuntimeException when no one is signed in; a later sign-in does not change an object
     * already built.
     */
    public static SessionManager getInstance() {
        final SessionManager session = new SessionManager();
        session.user = getCurrentUser();
        return session;
    }

    public static Object getValue(final String key, final Object defaultValue) {
        return LocalStore.getValue("SESSION", key, defaultValue);
    }

    /**
     * get and put are plain aliases of getValue and putValue.
     */
    public static Object get(final String key, final Object defaultValue) {
        return getValue(key, defaultValue);
    }

    public static void putValue(final String key, final Object value) {
        LocalStore.putValue("SESSION", key, value);
    }

    public static void put(final String key, final Object value) {
        putValue(key, value);
    }

    /**
     * A group's own setting, such as "RECIVE_FRIENDS_NOTICE_ENABLED", under "key:groupUid".
     */
    public static void putGroupSetting(final String key, final String groupUid, final boolean value) {
        // A key "X" for group "g1" is stored as "X:g1", so each group keeps its own value of the
        // same setting.
        putValue(key + ":" + groupUid, Boolean.valueOf(value));
    }

    public static boolean getGroupSetting(final String key, final String groupUid, final boolean defaultValue) {
        // The stored value is cast to Boolean, so these keys should hold only what putGroupSetting
        // writes.
        return ((Boolean) getValue(key + ":" + groupUid, Boolean.valueOf(defaultValue))).booleanValue();
    }

    /**
     * Signs the account in: it has a token now, so the badge starts observing.
     */
    public static void setCurrentUser(final Account account) {
        putValue("currentUser", account);
        // hasCreatedUser is never cleared in this class; GameApplication reads it at start-up to
        // begin observing unread messages.
        putValue("hasCreatedUser", Boolean.TRUE);
        broadcast("access_token_fetched");
    }

    /**
     * Stores the account's new profile and tells the open screens.
     */
    public static void update(final Account account) {
        putValue("currentUser", account);
        broadcast("profile_updated");
    }

    private static void broadcast(final String action) {
        // Sent through the context of Nakamap's shared client; NakamapBadgeView registers for
        // these actions while it is attached.
        NakamapBroadcastManager.getInstance(Nakamap.sharedClient().context).sendBroadcast(new Intent(action));
    }

    /**
     * @throws SdkRuntimeException when no account is signed in
     */
    public static Account getCurrentUser() {
        // A missing key falls back to null, which is what turns into the exception.
        final Account account = (Account) getValue("currentUser", null);
        if (account == null) {
            throw new SdkRuntimeException();
        }
        return account;
    }

    /**
     * These aliases all end in getCurrentUser and throw in the same way.
     */
    public static Account getCurrentAccount() {
        return getCurrentUser();
    }

    public static Account getCurrent() {
        return getCurrentUser();
    }

    public static Account getAccount() {
        return getCurrentUser();
    }

    public static Account current() {
        return getCurrentUser();
    }

    public static Account getLoginUser() {
        return getCurrentUser();
    }

    public static Collection getContacts() {
        return contacts;
    }

    /**
     * A new install id, kept until an account is signed up with it (LegacyStore.clear).
     */
    public static String newInstallId() {
        // Every call makes and stores a fresh random id, replacing any earlier one.
        final String installId = UUID.randomUUID().toString();
        putValue("installId", installId);
        return installId;
    }
}
