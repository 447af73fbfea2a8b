/*
 * Collects a group name and creates the group in two chained requests. createGroup sends the name
 * with the account token and shows a non-cancelable dialog. CreateGroupCallback handles the first
 * reply, and the second step is handled by the GroupCreatedCallback built once in onCreate. The
 * public static getters hand those callbacks the account, that second callback and the dialog, so
 * onCreate must have run before createGroup. A receiver lives from onCreate to onDestroy.
 */
package com.melvodor.libnakamap.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.CloseActivityClickListener;
import com.melvodor.nakamap.sdk.CreateCommunityBannerClickListener;
import com.melvodor.nakamap.sdk.CreateGroupCallback;
import com.melvodor.nakamap.sdk.CreateGroupClickListener;
import com.melvodor.nakamap.sdk.CreateGroupReceiver;
import com.melvodor.nakamap.sdk.GroupCreatedCallback;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The new-group form, reached by the "/new" path: a name and a create button. Creating takes two
 * calls, a uid for the name (CreateGroupCallback) and then the group (GroupCreatedCallback), under
 * one progress dialog; the new group's chat opens and the form closes.
 */
public class CreateNewGroupActivity extends Activity {
    /**
     * Built with the activity itself; it is registered in onCreate and unregistered in onDestroy,
     * so it only hears events while the screen exists.
     */
    private final CreateGroupReceiver receiver = new CreateGroupReceiver(this, this);

    public Button createButton;

    private EditText nameInput;

    private Account account;

    private LoadingDialog progressDialog;

    /**
     * Made once per screen, so every creation attempt reuses the same instance.
     */
    private ApiClient.ResponseCallback createGroupCallback;

    public static Account getAccount(CreateNewGroupActivity activity) {
        return activity.account;
    }

    public static ApiClient.ResponseCallback getCreateGroupCallback(CreateNewGroupActivity activity) {
        return activity.createGroupCallback;
    }

    public static LoadingDialog getProgressDialog(CreateNewGroupActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Sends the first step with the typed name; the progress dialog shows until a callback
     * dismisses it.
     */
    public void createGroup() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", account.token);
        // The name is sent as typed, with no trimming, and an empty name is not stopped here.
        params.put("name", nameInput.getText().toString());
        progressDialog.show();
        ApiClient.newGroup(params, new CreateGroupCallback(this, this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getIdentifier("layout", "nakamap_create_new_group"));
        // The account is read once here, and createGroup uses this token from then on.
        account = SessionManager.getCurrent();
        createGroupCallback = new GroupCreatedCallback(this, this);
        progressDialog = new LoadingDialog(this);
        progressDialog.setLoadingText(getString(ResourceLookup.getIdentifier("string", "nakamap_loading_loading")));
        // With cancel off, the back key leaves the dialog up, so no second tap can start another
        // creation while one is running.
        progressDialog.setCancelable(false);

        ActionBar actionBar = (ActionBar) findViewById(ResourceLookup.getIdentifier("id", "nakamap_action_bar"));
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setOnBackButtonClickListener(new CloseActivityClickListener(this));
        // The bar's title is a plain white TextView added to the back-button content and set from
        // a string resource id.
        TextView title = new TextView(this);
        title.setTextColor(0xFFFFFFFF);
        title.setText(ResourceLookup.getIdentifier("string", "nakamap_create_new_group"));
        content.addView(title);

        nameInput = (EditText) findViewById(ResourceLookup.getIdentifier("id", "nakamap_create_new_group_name"));
        createButton = (Button) findViewById(ResourceLookup.getIdentifier("id", "nakamap_create_new_group_button"));
        createButton.setOnClickListener(new CreateGroupClickListener(this));
        findViewById(ResourceLookup.getIdentifier("id", "nakamap_create_new_group_banner"))
                .setOnClickListener(new CreateCommunityBannerClickListener(this));
        receiver.register();
    }

    @Override
    protected void onDestroy() {
        receiver.unregister();
        super.onDestroy();
    }
}
