/*
 * Shows a user's profile and carries out the actions on it. onCreate reads the extras, decides
 * between one's own profile and another's, adds the ProfileFragment once and requests the user
 * detail, which ProfileCallback puts on screen. Picture changes run as a loop: a picture-menu
 * broadcast starts the camera or a picker, onActivityResult turns the result into a file, and
 * uploadPicture sends it with the token and user kept in LocalStore under "PROFILE", after which a
 * reload callback fetches the user again. Each nested callback pairs a request with a loading
 * dialog and a UI-thread runnable that finishes the job.
 */
package com.melvodor.libnakamap.activity.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiResponses;
import com.melvodor.nakamap.sdk.ApplyImageAndFinishRunnable;
import com.melvodor.nakamap.sdk.BlockUserCancelListener;
import com.melvodor.nakamap.sdk.BlockUserConfirmListener;
import com.melvodor.nakamap.sdk.ChangeCoverClickListener;
import com.melvodor.nakamap.sdk.ChangeUserIconClickListener;
import com.melvodor.nakamap.sdk.ChangeUserNameClickListener;
import com.melvodor.nakamap.sdk.DismissAndFinishFragmentRunnable;
import com.melvodor.nakamap.sdk.DismissAndFinishRunnable;
import com.melvodor.nakamap.sdk.FinishActivityRunnable;
import com.melvodor.nakamap.sdk.FinishProfileRunnable;
import com.melvodor.nakamap.sdk.GroupInfoValue;
import com.melvodor.nakamap.sdk.HideVisibilityRunnable;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.LocalStore;
import com.melvodor.nakamap.sdk.MultiUserActionCancelListener;
import com.melvodor.nakamap.sdk.MultiUserActionConfirmListener;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.OpenGroupChatRunnable;
import com.melvodor.nakamap.sdk.PhotoFiles;
import com.melvodor.nakamap.sdk.PhotoPickerDialog;
import com.melvodor.nakamap.sdk.ProfileAddFriendClickListener;
import com.melvodor.nakamap.sdk.ProfileCloseListener;
import com.melvodor.nakamap.sdk.ProfileDescriptionClickListener;
import com.melvodor.nakamap.sdk.ProfileDialogCancelListener;
import com.melvodor.nakamap.sdk.ProfileEditClickListener;
import com.melvodor.nakamap.sdk.ProfileLoadCallback;
import com.melvodor.nakamap.sdk.ProfileRoomInfo;
import com.melvodor.nakamap.sdk.PublicGroupBannerClickListener;
import com.melvodor.nakamap.sdk.PublicGroupButtonClickListener;
import com.melvodor.nakamap.sdk.PublicGroupList;
import com.melvodor.nakamap.sdk.PublicGroupMoreClickListener;
import com.melvodor.nakamap.sdk.RefreshAddFriendRunnable;
import com.melvodor.nakamap.sdk.ReloadUserImagesRunnable;
import com.melvodor.nakamap.sdk.ReloadUserImagesTaskRunnable;
import com.melvodor.nakamap.sdk.ReportUserConfirmListener;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.SessionManager;
import com.melvodor.nakamap.sdk.SetDescriptionRunnable;
import com.melvodor.nakamap.sdk.StartOneOnOneChatClickListener;
import com.melvodor.nakamap.sdk.TrashMenuClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A user's profile, reached by the "/profile" path with the extras ARGS_TOKEN (the viewer's),
 * ARGS_USER_UID and, from a group's member list, ARGS_GROUP_UID and ARGS_CAN_KICK. The
 * ProfileFragment shows the cover, icon, name, description and public groups. One's own profile
 * has the edit button (name, description, icon, cover); another user's has the add-to-contacts row
 * while the user is none of the viewer's contacts, the one-on-one chat and the trash menu.
 */
public class ProfileActivity extends FragmentActivity {
    /**
     * Request codes that tell onActivityResult which of the two picture intents returned; they
     * only need to differ from each other and from any other code this screen uses.
     */
    static final int REQUEST_TAKE_PHOTO = 20001;
    static final int REQUEST_SELECT_PHOTO = 20002;

    /**
     * The room a one-on-one chat started here is given; no screen sets one yet.
     */
    public static ProfileRoomInfo roomInfo;

    /**
     * Filled in onCreate before the fragment and the callbacks are created; ProfileCallback keeps
     * a reference to this same instance.
     */
    public final ProfileOptions options = new ProfileOptions();

    /**
     * Takes the picture menu's choice for the icon or cover (ChangeUserIconClickListener,
     * ChangeCoverClickListener). Registered only while this screen is in front, so a screen below
     * that has a picture menu of its own does not take the choice too.
     */
    private final BroadcastReceiver pictureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The menu item's view id arrives as the type. When it is absent the type is -1, which
            // matches neither item, so nothing starts.
            int type = intent.getIntExtra("EXTRA_TYPE", -1);
            if (type == ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_take_photo")) {
                // The camera writes the whole picture to this file.
                File out = PhotoFiles.createOutputFile(ProfileActivity.this);
                // onActivityResult finds the shot through this stored key rather than through the
                // result intent.
                LocalStore.put("PROFILE", "TAKE_PICTURE_OUTPUT_PATH", out.getAbsolutePath());
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                startActivityForResult(takePicture, REQUEST_TAKE_PHOTO);
            } else if (type == ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_select_photo")) {
                Intent pickPicture = new Intent(Intent.ACTION_GET_CONTENT);
                // Accepts any image type; the chosen item comes back as a content Uri in the
                // result's data.
                pickPicture.setType("image/*");
                startActivityForResult(pickPicture, REQUEST_SELECT_PHOTO);
            }
        }
    };

    /**
     * Opens user's profile as viewer sees it.
     */
    public static void startProfile(Account viewer, Account user) {
        Navigator.open(profileArgs(viewer, user));
    }

    /**
     * Opens a group member's profile from the group's member list. The member may be removed from
     * the group when the viewer owns it, as the group's chat last cached it. A row that is no
     * member (null) opens nothing.
     */
    public static void startProfile(Account viewer, Account member, String groupUid) {
        if (member == null) {
            return;
        }
        Bundle args = profileArgs(viewer, member);
        args.putString("ARGS_GROUP_UID", groupUid);
        // The owner check uses the locally cached group info, so with no cache the member cannot
        // be kicked from here.
        GroupInfoValue group = LocalStore.getGroupInfo(groupUid, viewer.uid);
        // For example, if viewer "a" owns the group and opens "b", the flag is true; if "a" opens
        // their own row, or the group has no cached owner, it is false.
        args.putBoolean("ARGS_CAN_KICK", group != null && group.owner != null
                && viewer.uid.equals(group.owner.uid) && !viewer.uid.equals(member.uid));
        Navigator.open(args);
    }

    private static Bundle profileArgs(Account viewer, Account user) {
        // These three keys are what onCreate, isOwnProfile and getUserImages read back from the
        // intent.
        Bundle args = new Bundle();
        args.putString("path", "/profile");
        args.putString("ARGS_TOKEN", viewer.token);
        args.putString("ARGS_USER_UID", user.uid);
        return args;
    }

    static boolean isOwnProfile(Bundle args) {
        // ARGS_USER_UID must be present, as it is dereferenced; the check is a plain uid equality
        // with the signed-in user.
        return args.getString("ARGS_USER_UID").equals(SessionManager.getCurrentUser().uid);
    }

    static int id(String name) {
        return ResourceLookup.getIdentifier("id", name);
    }

    static String string(Context context, String name) {
        return context.getString(ResourceLookup.getIdentifier("string", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getIdentifier("layout", "nakamap_profile_activity"));
        Bundle args = getIntent().getExtras();
        String userUid = args.getString("ARGS_USER_UID");
        // Only another user's profile can be added; one's own profile gets the edit button below
        // instead.
        options.canAddFriend = !isOwnProfile(args);

        ActionBar actionBar = (ActionBar) findViewById(id("nakamap_action_bar"));
        ((ActionBar.BackableContent) actionBar.getContent()).setOnBackButtonClickListener(new ProfileCloseListener(this));
        if (!options.canAddFriend) {
            ActionBar.Button edit = new ActionBar.Button(this);
            edit.setId(id("nakamap_profile_edit"));
            edit.setIconImage(ResourceLookup.getIdentifier("drawable", "nakamap_action_bar_button_edit_selector"));
            edit.setOnClickListener(new ProfileEditClickListener(this));
            actionBar.addButton(edit);
        }
        ListRow addFriend = (ListRow) findViewById(id("nakamap_profile_profile_activity_add_friend"));
        ((ListRow.OneLine) addFriend.getComponent(1)).setText(string(this, "nakamap_add_to_contacts"));
        // The listener goes on the row's inner area view, not on the row, and it is also handed
        // the row itself.
        addFriend.findViewById(id("nakamap_list_row_area")).setOnClickListener(new ProfileAddFriendClickListener(this, userUid, addFriend));

        // This runs only on a fresh start: after recreation the fragment manager restores the
        // fragment with its arguments, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            ProfileFragment fragment = new ProfileFragment();
            fragment.setArguments(args);
            // commitNow applies the add before returning instead of queuing it.
            getSupportFragmentManager().beginTransaction().add(id("nakamap_fragment"), fragment).commitNow();
        }

        ProfileCallback callback = new ProfileCallback(this);
        // The same dialog is stored on the callback and registered with the base callback through
        // setProgress.
        callback.loadingDialog = LoadingDialog.showLoading(this);
        callback.setProgress(callback.loadingDialog);
        Map<String, String> params = new HashMap<String, String>();
        // The request uses the viewer's token from the extras, not the session's.
        params.put("token", args.getString("ARGS_TOKEN"));
        params.put("user", userUid);
        ApiClient.getUserDetail(params, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the receiver is registered once for each resume and never twice.
        NakamapBroadcastManager.getInstance(this).registerReceiver(pictureReceiver,
                new IntentFilter(PhotoPickerDialog.pickPictureAction));
    }

    @Override
    protected void onPause() {
        NakamapBroadcastManager.getInstance(this).unregisterReceiver(pictureReceiver);
        super.onPause();
    }

    /**
     * Loads the user again, e.g. after a new icon or cover; ProfileLoadCallback binds it.
     */
    public void getUserImages(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        // The token comes from the extras, as in onCreate.
        params.put("token", getIntent().getStringExtra("ARGS_TOKEN"));
        params.put("user", uid);
        ApiClient.getUser(params, new ProfileLoadCallback(this, this));
    }

    /**
     * A photo taken or chosen for the icon or cover is uploaded; a chosen one is copied to a
     * picture file first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick uploads nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        File picture;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // This is the file the camera was told to write, found through the path stored when it
            // was launched.
            picture = new File((String) LocalStore.get("PROFILE", "TAKE_PICTURE_OUTPUT_PATH"));
        } else if (requestCode == REQUEST_SELECT_PHOTO && data != null && data.getData() != null) {
            picture = PhotoFiles.copyPicture(this, data.getData());
            if (picture == null) {
                return;
            }
        } else {
            // Any other request code, or a pick without data, is ignored.
            return;
        }
        uploadPicture(picture);
    }

    /**
     * Sends the picture as the icon (PICTURE_TYPE 1) or the cover (0) of the user the picture
     * menu was opened for; the user is loaded again once it is stored.
     */
    void uploadPicture(File picture) {
        // Integer.valueOf(1).equals makes a missing or non-Integer entry count as cover. A stored
        // 1 gives "icon" and ReloadImagesCallback; a stored 0 or no entry gives "cover" and
        // ReloadImagesTaskCallback.
        boolean icon = Integer.valueOf(1).equals(LocalStore.get("PROFILE", "PICTURE_TYPE"));
        Map<String, String> params = new HashMap<String, String>();
        // The token and user come from the PROFILE store, not from this screen's extras.
        params.put("token", (String) LocalStore.get("PROFILE", "TOKEN"));
        params.put("type", icon ? "icon" : "cover");
        // The image is passed as the file's absolute path.
        params.put("image", picture.getAbsolutePath());
        ReloadImagesCallback callback = icon ? new ReloadImagesCallback(this) : new ReloadImagesTaskCallback(this);
        callback.uid = (String) LocalStore.get("PROFILE", "USER_UID");
        // The loading dialog is shown before the request and handed to the callback.
        callback.setLoadingDialog(LoadingDialog.showLoading(this));
        ApiClient.updateProfileImage(params, callback);
    }

    /**
     * What the screen offers for its user.
     */
    public static final class ProfileOptions {
        /**
         * False on one's own profile.
         */
        public boolean canAddFriend;
    }

    /**
     * The profile itself. Its arguments are the activity's extras.
     */
    public static class ProfileFragment extends Fragment {
        /**
         * These fields are set in onCreateView; startEdit, bindUser and setUserDetail use them
         * directly, so the view must exist first.
         */
        EditText name;
        TextView description;
        FramedImageLoader icon;
        ImageLoaderView cover;
        View trash;
        LinearLayout groups;
        View moreGroups;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(ResourceLookup.getIdentifier("layout", "nakamap_profile_fragment"), container, false);
            Bundle args = getArguments();
            boolean own = isOwnProfile(args);
            name = (EditText) view.findViewById(id("nakamap_profile_name"));
            description = (TextView) view.findViewById(id("nakamap_profile_description"));
            description.setOnClickListener(new ProfileDescriptionClickListener(this, description, args));
            icon = (FramedImageLoader) view.findViewById(id("nakamap_profile_icon"));
            icon.setFrame(ResourceLookup.getIdentifier("drawable", "nakamap_frame_list"));
            cover = (ImageLoaderView) view.findViewById(id("nakamap_profile_cover"));
            View chat = view.findViewById(id("nakamap_profile_chat"));
            trash = view.findViewById(id("nakamap_profile_trash"));
            // One's own profile offers no chat with oneself and no trash menu; only another user's
            // profile gets the chat listener.
            if (own) {
                chat.setVisibility(View.GONE);
                trash.setVisibility(View.GONE);
            } else {
                chat.setOnClickListener(new StartOneOnOneChatClickListener(this, args));
            }
            view.findViewById(id("nakamap_profile_public_groups_title")).setOnClickListener(new PublicGroupButtonClickListener(this));
            View banner = view.findViewById(id("nakamap_profile_public_groups_banner"));
            // The public-groups banner is visible only on one's own profile, though its listener
            // is always attached.
            banner.setVisibility(own ? View.VISIBLE : View.GONE);
            banner.setOnClickListener(new PublicGroupBannerClickListener(this));
            groups = (LinearLayout) view.findViewById(id("nakamap_profile_public_groups"));
            moreGroups = view.findViewById(id("nakamap_profile_public_groups_more"));
            moreGroups.setOnClickListener(new PublicGroupMoreClickListener(this, args));
            return view;
        }

        /**
         * Makes the name, description, icon and cover editable by a tap.
         */
        public void startEdit() {
            // Must run after onCreateView, because it sets listeners on the views created there.
            // Calling it again replaces the listeners with fresh ones.
            Bundle args = getArguments();
            name.setOnClickListener(new ChangeUserNameClickListener(this, name, args));
            // ProfileDescriptionClickListener edits only a description that carries a tag.
            description.setTag(Boolean.TRUE);
            icon.setOnClickListener(new ChangeUserIconClickListener(this, args));
            cover.setOnClickListener(new ChangeCoverClickListener(this, args));
        }

        public void bindUser(Account user) {
            name.setText(user.name);
            description.setText(user.description);
            icon.loadImage(user.iconUrl);
            cover.loadImage(user.coverUrl);
            // The trash listener is rebuilt on each bind, so the menu acts on the user bound last.
            trash.setOnClickListener(new TrashMenuClickListener(this, user));
        }

        /**
         * The user with a page of the user's public groups, one name a line.
         */
        public void setUserDetail(PublicGroupList detail) {
            bindUser(detail.user);
            // The old rows go first, so another load replaces the list.
            groups.removeAllViews();
            for (Object group : detail.getGroups()) {
                TextView row = new TextView(getActivity());
                row.setText(((GroupDetailValue) group).getName());
                // The padding is in raw pixels, not dp.
                row.setPadding(12, 12, 12, 12);
                groups.addView(row);
            }
            // A next cursor of "0" hides the more link: "0" gives GONE, and anything else, null
            // included, gives VISIBLE.
            moreGroups.setVisibility("0".equals(detail.getNextCursor()) ? View.GONE : View.VISIBLE);
        }

        /**
         * Asks before the user is removed from the group (the group's owner only).
         */
        public static void removeMember(ProfileFragment fragment, Activity activity, String token, String groupUid,
                String userUid) {
            // Nothing here checks ownership; the dialog only pairs confirm with
            // BlockUserConfirmListener and cancel with BlockUserCancelListener.
            CustomDialog dialog = CustomDialog.createMessageDialog(activity,
                    string(activity, "nakamap_profile_remove_member_confirm"));
            dialog.setPositiveButton(activity.getString(android.R.string.ok),
                    new BlockUserConfirmListener(fragment, dialog, activity, token, groupUid, userUid));
            dialog.setNegativeButton(activity.getString(android.R.string.cancel),
                    new BlockUserCancelListener(fragment, dialog));
            dialog.show();
        }

        /**
         * Asks before the user is blocked.
         */
        public static void blockUser(ProfileFragment fragment, Activity activity, String token, String userUid) {
            CustomDialog dialog = CustomDialog.createMessageDialog(activity,
                    string(activity, "nakamap_profile_block_confirm"));
            dialog.setPositiveButton(activity.getString(android.R.string.ok),
                    new MultiUserActionConfirmListener(fragment, dialog, activity, token, userUid));
            dialog.setNegativeButton(activity.getString(android.R.string.cancel),
                    new MultiUserActionCancelListener(fragment, dialog));
            dialog.show();
        }

        /**
         * Removes the user from the viewer's contacts and closes the profile.
         */
        public static void removeFrom(Activity activity, String token, String userUid) {
            // The loading dialog is shown before the request and stored on the callback, which
            // closes it and the screen on success.
            DismissAndFinishCallback callback = new DismissAndFinishCallback(activity);
            callback.setLoading(LoadingDialog.showLoading(activity));
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            // The users parameter carries this single uid.
            params.put("users", userUid);
            ApiClient.removeContacts(params, callback);
        }

        /**
         * Asks for the reason the user is reported for.
         */
        public static void accuse(ProfileFragment fragment, Activity activity, String token, String userUid) {
            // The reason field starts empty. The same content object goes to the confirm listener,
            // so it can read what was typed when OK is pressed.
            CustomDialog.EditTextContent reason = new CustomDialog.EditTextContent(activity, null, "", false);
            CustomDialog dialog = new CustomDialog(activity, reason);
            dialog.setTitleText(string(activity, "nakamap_accuse"));
            dialog.setPositiveButton(activity.getString(android.R.string.ok),
                    new ReportUserConfirmListener(fragment, dialog, activity, token, userUid, reason));
            dialog.setNegativeButton(activity.getString(android.R.string.cancel),
                    new ProfileDialogCancelListener(fragment, dialog));
            dialog.show();
        }
    }

    /**
     * Loads the profile: the user and the public groups, then the add-friend row. A user who
     * cannot be loaded closes the screen after the error is shown.
     */
    public static final class ProfileCallback extends ApiClient.ResponseCallback {
        public final ProfileActivity activity;
        /**
         * This is the activity's own instance, so the runnable reads the canAddFriend value set in
         * onCreate.
         */
        public final ProfileOptions options;
        public LoadingDialog loadingDialog;

        public ProfileCallback(ProfileActivity activity) {
            super(activity);
            this.activity = activity;
            this.options = activity.options;
        }

        @Override
        public void onResponse(Object result) {
            // UI work is posted with runOnUiThread. The result must be a SessionResult, since it
            // is cast.
            runOnUiThread(new RefreshAddFriendRunnable(this, (ApiResponses.SessionResult) result));
        }

        @Override
        public void onError(int code, String body) {
            // super.onError runs first, then the screen closes; an error code and a thrown failure
            // close through different runnables.
            super.onError(code, body);
            runOnUiThread(new FinishActivityRunnable(this));
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            runOnUiThread(new FinishProfileRunnable(this));
        }
    }

    /**
     * Closes the loading dialog, and hides the view when the request succeeded.
     */
    public static class HideViewCallback extends ApiClient.ResponseCallback {
        /**
         * Both must be set before the reply arrives, as the runnable reads them.
         */
        public LoadingDialog loadingDialog;
        public View view;

        public HideViewCallback(Context context) {
            super(context);
        }

        @Override
        public void onResponse(Object result) {
            runOnUiThread(new HideVisibilityRunnable(this, (ApiResponses.DeleteResult) result));
        }
    }

    /**
     * Adds a contact: once added, the add-friend row goes.
     */
    public static final class AddFriendCallback extends HideViewCallback {
        /**
         * Set by AddFriendConfirmListener.
         */
        public LoadingDialog loading;
        /**
         * Must be set, like loading, before any outcome posts its runnable, since runOnUiThread
         * copies both at that moment.
         */
        public ListRow row;

        public AddFriendCallback(ProfileActivity activity) {
            super(activity);
        }

        /**
         * Every outcome passes here before its UI work: the listener's loading dialog and row
         * become the dialog to close (also on errors) and the view to hide.
         */
        @Override
        public void runOnUiThread(Runnable action) {
            loadingDialog = loading;
            view = row;
            setProgress(loading);
            super.runOnUiThread(action);
        }
    }

    /**
     * Closes the loading dialog and finishes through DismissAndFinishRunnable on success;
     * BlockUserCallback reuses it.
     */
    public static class DismissAndFinishCallback extends ApiClient.ResponseCallback {
        public LoadingDialog loadingDialog;
        public Activity activity;

        public DismissAndFinishCallback(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        /**
         * Use this instead of assigning the field, so the base callback also gets the dialog
         * through setProgress.
         */
        public void setLoading(LoadingDialog loading) {
            loadingDialog = loading;
            setProgress(loading);
        }

        @Override
        public void onResponse(Object result) {
            runOnUiThread(new DismissAndFinishRunnable(this));
        }
    }

    /**
     * Removes the member from the group (kickMember), then closes the profile.
     */
    public static final class BlockUserCallback extends DismissAndFinishCallback {
        public BlockUserCallback(Activity activity) {
            super(activity);
        }
    }

    /**
     * Same shape as DismissAndFinishCallback, but success runs DismissAndFinishFragmentRunnable;
     * MultiUserActionCallback builds on it.
     */
    public static class DismissAndFinishFragmentCallback extends ApiClient.ResponseCallback {
        public LoadingDialog loadingDialog;
        public Activity activity;

        public DismissAndFinishFragmentCallback(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        public void setLoading(LoadingDialog loading) {
            loadingDialog = loading;
            setProgress(loading);
        }

        @Override
        public void onResponse(Object result) {
            runOnUiThread(new DismissAndFinishFragmentRunnable(this));
        }
    }

    /**
     * Blocks the user (blockUsers), then closes the profile.
     */
    public static final class MultiUserActionCallback extends DismissAndFinishFragmentCallback {
        public MultiUserActionCallback(Activity activity) {
            super(activity);
        }
    }

    /**
     * The own name was changed: the field shows it, and the signed-in account takes it, which
     * tells the open screens (the menu's account row).
     */
    public static final class ChangeNameCallback extends ApiClient.ResponseCallback {
        public String userUid;
        public String key;
        public String value;
        public EditText input;
        /**
         * Must be set through setLoading before the reply, since onResponse dismisses it
         * unconditionally.
         */
        LoadingDialog loading;

        public ChangeNameCallback(FragmentActivity activity) {
            super(activity);
        }

        public void setLoading(LoadingDialog loading) {
            this.loading = loading;
            setProgress(loading);
        }

        @Override
        public void onResponse(Object result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the UI thread because it touches the dialog and the field. The
                    // value shown is what the caller sent, not anything read from the reply.
                    loading.dismiss();
                    input.setText(value);
                    // The builder copies the signed-in user, and only the name changes before the
                    // session is updated.
                    Account.Builder account = new Account.Builder(SessionManager.getCurrentUser());
                    account.name = value;
                    SessionManager.update(account.build());
                }
            });
        }
    }

    /**
     * Applies a single profile field change: on success it hands itself, with its uid, field,
     * value, textView and dialog, to SetDescriptionRunnable on the UI thread.
     */
    public static final class UpdateProfileCallback extends ApiClient.ResponseCallback {
        public String uid;
        public String field;
        public String value;
        public TextView textView;
        public LoadingDialog loadingDialog;

        public UpdateProfileCallback(FragmentActivity activity) {
            super(activity);
        }

        public void setLoadingDialog(LoadingDialog loadingDialog) {
            this.loadingDialog = loadingDialog;
            setProgress(loadingDialog);
        }

        @Override
        public void onResponse(Object result) {
            runOnUiThread(new SetDescriptionRunnable(this));
        }
    }

    /**
     * Opens the chat of the group the reply names.
     */
    public static class GroupChatCallback extends ApiClient.ResponseCallback {
        public LoadingDialog loadingDialog;

        public GroupChatCallback(Context context) {
            super(context);
        }

        public void setLoadingDialog(LoadingDialog loadingDialog) {
            this.loadingDialog = loadingDialog;
            setProgress(loadingDialog);
        }

        @Override
        public void onResponse(Object result) {
            // The reply must be a StampResult; OpenGroupChatRunnable gets it together with this
            // callback.
            runOnUiThread(new OpenGroupChatRunnable(this, (ApiResponses.StampResult) result));
        }
    }

    /**
     * Adds the token, uid and room info that starting a one-on-one chat carries; the reply path is
     * GroupChatCallback's. Its roomInfo is its own field, separate from ProfileActivity.roomInfo.
     */
    public static final class StartChatCallback extends GroupChatCallback {
        public String token;
        public String uid;
        public ProfileRoomInfo roomInfo;

        public StartChatCallback(FragmentActivity activity) {
            super(activity);
        }
    }

    /**
     * A new icon was stored: the signed-in account takes its URL at once (the menu's account row
     * shows it), then the user is loaded again.
     */
    public static class ReloadImagesCallback extends ApiClient.ResponseCallback {
        public LoadingDialog loadingDialog;
        public final ProfileActivity activity;
        public String uid;

        public ReloadImagesCallback(ProfileActivity activity) {
            super(activity);
            this.activity = activity;
        }

        public void setLoadingDialog(LoadingDialog loadingDialog) {
            this.loadingDialog = loadingDialog;
            setProgress(loadingDialog);
        }

        @Override
        public void onResponse(Object result) {
            // The session is updated before the UI-thread reload is posted, so the new icon URL is
            // in place first. The reply must be an IconResult.
            Account.Builder account = new Account.Builder(SessionManager.getCurrentUser());
            account.iconUrl = ((ApiResponses.IconResult) result).icon;
            SessionManager.update(account.build());
            runOnUiThread(new ReloadUserImagesRunnable(this));
        }
    }

    /**
     * A new cover was stored: the user is loaded again.
     */
    public static final class ReloadImagesTaskCallback extends ReloadImagesCallback {
        public ReloadImagesTaskCallback(ProfileActivity activity) {
            super(activity);
        }

        @Override
        public void onResponse(Object result) {
            // Overrides without touching the session, because a cover does not change the
            // account's icon URL.
            runOnUiThread(new ReloadUserImagesTaskRunnable(this));
        }
    }

    /**
     * On success the stored value under category and key is dropped; the screen closes either way.
     */
    public static final class ApplyImageCallback extends ApiClient.ResponseCallback {
        /**
         * The LocalStore category and key of the value dropped on success.
         */
        public String category;
        public String key;
        public LoadingDialog loadingDialog;
        public final Activity activity;

        public ApplyImageCallback(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(Object result) {
            // The reply must be a LeaveResult.
            runOnUiThread(new ApplyImageAndFinishRunnable(this, (ApiResponses.LeaveResult) result));
        }
    }
}
