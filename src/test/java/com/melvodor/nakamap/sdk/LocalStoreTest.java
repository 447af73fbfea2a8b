/*
 * Exercises what the SDK keeps in the app's database file: the session account and its flags,
 * cached group details and lists, plain key/value entries, and the install id. Values are written,
 * then Nakamap.setup runs again, as a new process would, before they are read back. One test also
 * opens the file directly to check the stored form. setUp registers one receiver for two actions
 * on NakamapBroadcastManager, so tests can assert which broadcasts session changes send and in
 * what order.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The session (SessionManager, AccountStore, LegacyStore) and the local store (LocalStore) in the
 * app's database file.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    private Context context;
    private final List<String> broadcasts = new ArrayList<String>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Setup has to run before any store or session call.
        Nakamap.setup(context, "client1", "key");
        IntentFilter filter = new IntentFilter("access_token_fetched");
        filter.addAction("profile_updated");
        // The receiver keeps only the action names, in arrival order.
        NakamapBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    private static Account account(String uid, String name) throws Exception {
        // The token is derived from the uid, so uid "u1" gives token "t-u1".
        return new Account(new JSONObject().put("uid", uid).put("token", "t-" + uid).put("name", name));
    }

    private static GroupDetailValue group(String uid, String name) throws Exception {
        return new GroupDetailValue(new JSONObject().put("uid", uid).put("name", name));
    }

    @Test
    public void theSessionAndTheCachesSurviveANewProcess() throws Exception {
        Account alice = account("u1", "alice");
        AccountStore.setCurrentUser(alice);
        SessionManager.putValue("hasAcceptedTermsOfUse", Boolean.TRUE);
        LocalStore.saveGroupDetail(group("g1", "Club"), "u1");
        // The group list is wrapped in a mutable ArrayList.
        LocalStore.saveGroupList(new GroupListValue("private", "u1", new ArrayList(List.of(group("g1", "Club")))), "u1");
        LocalStore.putValue("LAST_CHAT_AT", "u1:g1", 42L);

        // A new process sets the client up again and reads the same file.
        Nakamap.setup(context, "client1", "key");
        // These reads come after the second setup, so they show what was stored in the file.
        assertEquals("t-u1", SessionManager.getCurrentUser().token);
        assertEquals(alice, SessionManager.getCurrentAccount());
        // hasCreatedUser was never written directly. Setting the current user also sets it.
        assertEquals(Boolean.TRUE, SessionManager.getValue("hasCreatedUser", Boolean.FALSE));
        // SessionManager.get and getValue read the same entries.
        assertEquals(Boolean.TRUE, SessionManager.get("hasAcceptedTermsOfUse", Boolean.FALSE));
        assertEquals("Club", LocalStore.getGroupDetail("g1", "u1").getName());
        assertEquals("g1", ((GroupDetailValue) LocalStore.getGroupList("private", "u1").groups.get(0)).getUid());
        assertEquals(42L, LocalStore.getOrDefault("LAST_CHAT_AT", "u1:g1", 0L));
        assertEquals(42L, LocalStore.getValue("LAST_CHAT_AT", "u1:g1", 0L));

        // The file holds them in the form KeyValueStorage reads.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(LocalStore.DATABASE).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The current user is stored under the key "SESSION/currentUser" in the form
        // KeyValueStorage.ValueReader reads.
        assertEquals(alice, KeyValueStorage.ValueReader.readValue(db, "SESSION/currentUser"));
        db.close();
    }

    @Test
    public void signingInAndUpdatingTellTheScreens() throws Exception {
        // With no account yet, getCurrentUser throws SdkRuntimeException instead of returning
        // null.
        try {
            SessionManager.getCurrentUser();
            fail("no account yet");
        } catch (SdkErrors.SdkRuntimeException expected) {
        }
        assertEquals(Boolean.FALSE, SessionManager.getValue("hasCreatedUser", Boolean.FALSE));
        AccountStore.setCurrentUser(account("u1", "alice"));
        SessionManager.update(account("u1", "Alice"));
        // Broadcasts are delivered on the main looper, so it is idled before the list is read.
        // Setting the user sends access_token_fetched, and the update then sends profile_updated.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("access_token_fetched", "profile_updated"), broadcasts);
        // The new name reaches both the stored login user and the in-memory SessionManager
        // instance.
        assertEquals("Alice", AccountStore.getLoginUser().name);
        assertEquals("Alice", SessionManager.getInstance().user.name);
    }

    @Test
    public void theInstallIdServesUntilAnAccountIsMade() {
        // The install id is created on the first read and stays the same after that. Clearing
        // LegacyStore removes it.
        assertFalse(InstallIdHelper.hasInstallId());
        String installId = InstallIdHelper.getInstallId();
        assertTrue(InstallIdHelper.hasInstallId());
        assertEquals(installId, InstallIdHelper.getInstallId());
        LegacyStore.clear();
        assertFalse(InstallIdHelper.hasInstallId());
    }

    @Test
    public void emptyAndRemovedEntries() throws Exception {
        // An absent group list comes back empty, not null, while an absent value comes back as
        // null.
        assertTrue(LocalStore.getGroupList("public", "u1").groups.isEmpty());
        assertNull(LocalStore.get("LAST_GROUPS_REFRESH_AT", "u1"));
        LocalStore.put("PROFILE", "TOKEN", "t");
        LocalStore.removeValue("PROFILE", "TOKEN");
        assertNull(LocalStore.get("PROFILE", "TOKEN"));
        LocalStore.saveGroup(group("g1", "Club"), "u1");
        LocalStore.deleteGroup("g1", "u1");
        assertNull(LocalStore.getGroupDetail("g1", "u1"));
        // Nothing is stored under "count", so the second argument, 3, comes back as the default.
        assertEquals(3, LocalStore.get("count", 3));
    }
}
