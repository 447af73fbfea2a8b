/*
 * Entry activity for the SDK chat screen. onCreate first lets handleIncomingIntent consume deep
 * links and finishes at once when it returns true. Otherwise it shows the group list if the terms
 * of use were accepted, or the terms fragment if not. After acceptance, onAcceptTermsOfUse carries
 * out the action the launch intent deferred, either joining a pending group or handling an
 * invitation. onAccessTokenFetched starts the unread observer and shows the group list, and the
 * ActivityReceiver helper is registered only on the non-deep-link path.
 */
package com.melvodor.nakamap.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.nakamap.sdk.ActivityReceiver;
import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.InvitationHandler;
import com.melvodor.nakamap.sdk.ExecutorShutdownTask;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.SessionManager;
import com.melvodor.nakamap.sdk.LocalStore;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.ProfileUpdateCallback;
import com.melvodor.nakamap.sdk.NakamapDialogDismissListener;
import com.melvodor.nakamap.sdk.GroupJoinCallback;
import com.melvodor.nakamap.sdk.SdkGroupListFragment;
import com.melvodor.nakamap.sdk.TermsOfUseFragment;
import com.melvodor.nakamap.sdk.QueryParamParser;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NakamapActivity extends FragmentActivity {
    /**
     * Registered only when onCreate builds the UI; it is unregistered in both finish and
     * onDestroy.
     */
    private final ActivityReceiver lifecycleHelper = new ActivityReceiver(this);

    /**
     * Single-button error dialog for a launch intent that flags an ex id naming no group.
     */
    private void showGroupNotFoundDialog() {
        CustomDialog dialog = CustomDialog.create(this, this.getString(ResourceLookup.getIdentifier("string", "nakamapsdk_error_group_with_specified_exid_does_not_exist")));
        dialog.setPositiveButton(this.getString(ResourceLookup.getIdentifier("string", "nakamap_ok")), new NakamapDialogDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Static entry so other classes that hold the activity can raise the dialog.
     */
    public static void showGroupNotFoundDialogFor(NakamapActivity context) {
        context.showGroupNotFoundDialog();
    }

    /**
     * Returns true for every ACTION_VIEW intent, whether its scheme matches nakamapapp-<clientID>
     * (handled, then true) or not (true at once). Non-VIEW launches return false and go on to the
     * normal UI.
     */
    private boolean handleIncomingIntent() {
        Intent intent = getIntent();

        boolean bShouldFinish = false;

        //受信したuriで処理を分岐する
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {

            // A VIEW intent is expected to carry data, since the URI is used without a null check.
            Uri uri = intent.getData();
            if (!("nakamapapp-" + Nakamap.sharedClient().clientID).equals(uri.getScheme())) {
                return true;
            }

            String host = uri.getHost();
            if ("bind".equals(host)) {
                // Only the presence of a success query key is checked, not its value, before
                // ssoBound is set to TRUE.
                if ("finished".equals(uri.getLastPathSegment())) {
                    try {
                        // The Android Uri is reparsed as java.net.URI for QueryParamParser; a
                        // URISyntaxException is only logged and leaves ssoBound unset.
                        Bundle params = QueryParamParser.parseQuery(new URI(uri.toString()));
                        if (params.containsKey("success")) {
                            SessionManager.put("ssoBound", Boolean.TRUE);
                        }
                    } catch (URISyntaxException ex) {
                        ex.printStackTrace();
                    }
                }
            } else if ("app".equals(host)) {
                // The last path segment, or an empty string when there is none, is URL-decoded and
                // broadcast as app_link_data. For example, nakamapapp-<id>://app/a%20b sends "a
                // b". Navigator.goHome runs even if decoding fails.
                try {
                    String segment = uri.getLastPathSegment();
                    String decoded = URLDecoder.decode(segment == null ? "" : segment, "UTF-8");
                    NakamapBroadcastManager lbm = NakamapBroadcastManager.getInstance(this);
                    lbm.sendBroadcast(new Intent("app_link_clicked").putExtra("app_link_data", decoded));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Navigator.goHome();
            }

            // Reached for bind, app and any other host alike.
            bShouldFinish = true;
        }
        return bShouldFinish;
    }

    private void showChatFragment() {
        // Stores the current epoch millis as lastSeenAt before the group list is shown.
        LocalStore.put("lastSeenAt", Long.valueOf(System.currentTimeMillis()));

        FragmentManager fragmentManager = getSupportFragmentManager();
        SdkGroupListFragment fragment = SdkGroupListFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace discards any fragment already in the container, so repeated calls do not stack
        // group lists.
        transaction.replace(ResourceLookup.getIdentifier("id", "nakamap_sdk_chat_activity_fragment"), fragment);
        transaction.commit();
    }

    @Override
    public final void finish() {
        super.finish();
        lifecycleHelper.unregister();
    }

    /**
     * Hides the terms container, then runs the launch intent's deferred action. A pending group ex
     * id takes priority over invitation_info. The name is sent only when non-empty, and
     * pending_message, which may be null, goes to GroupJoinCallback together with the account.
     */
    public final void onAcceptTermsOfUse() {
        findViewById(ResourceLookup.getIdentifier("id", "nakamap_sdk_terms_of_use_fragment")).setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("pending_group_ex_id")) {
            String exId = intent.getStringExtra("pending_group_ex_id");

            String name = null;
            if (intent.hasExtra("pending_group_name")) {
                name = intent.getStringExtra("pending_group_name");
            }

            String message = intent.getStringExtra("pending_message");

            Map<String, String> params = new HashMap<String, String>();
            Account account = SessionManager.getCurrent();
            params.put("token", account.token);
            params.put("group_ex_id", exId);
            if (!TextUtils.isEmpty(name)) {
                params.put("name", name);
            }

            ApiClient.joinGroup(params, new GroupJoinCallback(this, this, account, message));

        } else if (intent.hasExtra("invitation_info")) {
            Bundle bundle = intent.getBundleExtra("invitation_info");
            InvitationHandler.handle(this, bundle);
        }
    }

    public final void onAccessTokenFetched() {
        // The unread observer starts before the group list is shown.
        Nakamap.sharedClient().startUnreadObserver();
        showChatFragment();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Deep-link launches close without a layout ever being set.
        if (handleIncomingIntent()) {
            finish();

        } else {
            setContentView(ResourceLookup.getIdentifier("layout", "nakamap_sdk_chat_activity"));

            Intent intent = getIntent();
            // The invalid-ex-id flag shows its dialog on top of whichever screen follows.
            boolean failed = intent.getBooleanExtra("tried_to_open_invalid_group_exid_without_name", false);
            if (failed) {
                showGroupNotFoundDialog();
            }

            // A missing hasAcceptedTermsOfUse entry defaults to FALSE; the unboxing on the next
            // line relies on get returning a non-null Boolean.
            Boolean accepted = (Boolean) SessionManager.get("hasAcceptedTermsOfUse", Boolean.FALSE);
            if (accepted) {
                Account account = SessionManager.getCurrent();

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", account.token);

                // The account fetch is issued first, and the group list is shown right after it.
                ApiClient.fetchAccount(params, new ProfileUpdateCallback(this, account));
                showChatFragment();
                // An invitation link opened once the terms were accepted is offered at once.
                if (intent.hasExtra("invitation_info")) {
                    InvitationHandler.handle(this, intent.getBundleExtra("invitation_info"));
                }

            } else {
                // The container is made visible before the terms fragment goes in;
                // onAcceptTermsOfUse hides it again.
                int fragmentContainerId = ResourceLookup.getIdentifier("id", "nakamap_sdk_terms_of_use_fragment");

                findViewById(fragmentContainerId).setVisibility(View.VISIBLE);

                Fragment fragment = TermsOfUseFragment.newInstance();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(fragmentContainerId, fragment);
                transaction.commit();
            }
            // Covers both the accepted and the not-yet-accepted branches, but never deep-link
            // launches.
            lifecycleHelper.register();
        }
    }

    @Override
    protected final void onDestroy() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new ExecutorShutdownTask(executor));

        // The helper is unregistered before the superclass teardown.
        lifecycleHelper.unregister();

        super.onDestroy();
    }
}
