/*
 * Shows and edits one group. onCreate needs both cached forms of the group in LocalStore and
 * finishes without them. It shows the cache through setGroupInfo and links the members strip to
 * GroupDetailCallback for the server fetch, whose result applyGroupDetail stores and shows again.
 * Picture changes go through LocalStore: pickWallpaper stores the target under "CHAT_GROUP_INFO",
 * the picker receiver listens only while the screen is resumed, and onActivityResult hands the
 * file to uploadPicture, which reads the stored target back. Notice rows send the flipped setting
 * and leave the checkbox to their callbacks.
 */
package com.melvodor.libnakamap.activity.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melvodor.libnakamap.components.CustomCheckbox;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.AccuseAbuseClickListener;
import com.melvodor.nakamap.sdk.ActionDialogFragment;
import com.melvodor.nakamap.sdk.ActivityBroadcastReceiver;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.ApiResponse;
import com.melvodor.nakamap.sdk.CancelDialogClickListener;
import com.melvodor.nakamap.sdk.ChangeIconClickListener;
import com.melvodor.nakamap.sdk.ChangeNameClickListener;
import com.melvodor.nakamap.sdk.CloseDialogClickListener;
import com.melvodor.nakamap.sdk.CopyInviteUrlClickListener;
import com.melvodor.nakamap.sdk.DeleteGroupConfirmClickListener;
import com.melvodor.nakamap.sdk.DescriptionEditClickListener;
import com.melvodor.nakamap.sdk.EditToggleClickListener;
import com.melvodor.nakamap.sdk.FinishActivityClickListener;
import com.melvodor.nakamap.sdk.FriendsNoticeCallback;
import com.melvodor.nakamap.sdk.GroupDetailCallback;
import com.melvodor.nakamap.sdk.GroupDetailConverter;
import com.melvodor.nakamap.sdk.GroupIconPickerReceiver;
import com.melvodor.nakamap.sdk.GroupInfoResponseHandler;
import com.melvodor.nakamap.sdk.GroupInfoUpdateRunnable;
import com.melvodor.nakamap.sdk.GroupInfoValue;
import com.melvodor.nakamap.sdk.GroupMembersClickListener;
import com.melvodor.nakamap.sdk.GroupMembersCountUpdater;
import com.melvodor.nakamap.sdk.GroupSettingResetRunnable;
import com.melvodor.nakamap.sdk.GroupSettingUpdateRunnable;
import com.melvodor.nakamap.sdk.LeaveGroupClickListener;
import com.melvodor.nakamap.sdk.LeaveGroupConfirmClickListener;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.LocalStore;
import com.melvodor.nakamap.sdk.MembersReloadRunnable;
import com.melvodor.nakamap.sdk.NewsNoticeCallback;
import com.melvodor.nakamap.sdk.PhotoFiles;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.ResponseParsers;
import com.melvodor.nakamap.sdk.SessionManager;
import com.melvodor.nakamap.sdk.WallpaperClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A group's info (route "/chat/info", extra gid), from the group as its chat cached it, then
 * from the server once the members strip knows how many members it shows: icon, name,
 * description, wallpaper, owner, members, the user's notices, the invite URL, the report, and
 * leaving or (the owner) deleting the group. The edit button shows the icon, name and wallpaper
 * changes; a picture comes from the picture menu, the camera (20001) or the gallery (20002).
 */
public class ChatGroupInfoActivity extends FragmentActivity {
    /**
     * Public so the SDK's listeners and callbacks can read the token and uid.
     */
    public Account account;
    public String groupUid;
    /**
     * The group uid under the name the leave and delete handlers report errors with.
     */
    public String errorTarget;
    /**
     * Set to true and flipped once in onCreate, so the screen opens with the edit controls hidden.
     */
    private boolean editable;
    private EditText name;
    private EditText description;
    private FramedImageLoader icon;
    private ImageLoaderView wallpaper;
    private Button changeIcon;
    private Button changeWallpaper;
    private ChatGroupInfoMembersLayout members;
    private ActivityBroadcastReceiver receiver;
    /**
     * Registered in onResume and unregistered in onPause.
     */
    private GroupIconPickerReceiver pickerReceiver;

    private static int id(String name) {
        return ResourceLookup.getIdentifier("id", name);
    }

    private static String string(Context context, String name) {
        return context.getString(ResourceLookup.getIdentifier("string", name));
    }

    private ListRow row(String name) {
        return (ListRow) findViewById(id(name));
    }

    /**
     * The tappable child inside a ListRow; every row listener is set on this area rather than on
     * the row.
     */
    private static View area(ListRow row) {
        return row.findViewById(id("nakamap_list_row_area"));
    }

    /**
     * The group as the chat cached it; without it there is nothing to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getIdentifier("layout", "nakamap_chat_group_info_activity"));
        account = SessionManager.getCurrentAccount();
        groupUid = getIntent().getStringExtra("gid");
        errorTarget = groupUid;
        // The detail and the info are stored separately, and setGroupInfo needs both of them.
        GroupDetailValue detail = LocalStore.getGroupDetail(groupUid, account.uid);
        if (detail == null || LocalStore.getGroupInfo(groupUid, account.uid) == null) {
            // Returning skips all view setup and receiver registration; onDestroy's null check
            // covers this early finish.
            finish();
            return;
        }
        name = (EditText) findViewById(id("nakamap_group_info_name"));
        description = (EditText) findViewById(id("nakamap_group_info_description"));
        icon = (FramedImageLoader) findViewById(id("nakamap_group_info_icon"));
        wallpaper = (ImageLoaderView) findViewById(id("nakamap_group_info_wallpaper"));
        changeIcon = (Button) findViewById(id("nakamap_group_info_change_icon"));
        changeWallpaper = (Button) findViewById(id("nakamap_group_info_change_wallpaper"));
        members = (ChatGroupInfoMembersLayout) findViewById(id("nakamap_group_info_members_strip"));
        findViewById(id("nakamap_group_info_close")).setOnClickListener(new FinishActivityClickListener(this));
        findViewById(id("nakamap_group_info_edit")).setOnClickListener(new EditToggleClickListener(this));
        ListRow owner = row("nakamap_group_info_owner");
        // The owner row's components 0 and 1, its icon and its two-line text, are filled by
        // GroupDetailCallback.
        GroupDetailCallback callback = new GroupDetailCallback(this, this, (FramedImageLoader) owner.getComponent(0),
                (ListRow.TwoLine) owner.getComponent(1), members);
        // The count listener gets the cached detail and the callback that fills the owner row and
        // the members strip.
        members.setMembersCountListener(new GroupMembersCountUpdater(this, detail, callback));
        receiver = new ActivityBroadcastReceiver(this, this);
        receiver.register();
        pickerReceiver = new GroupIconPickerReceiver(this);
        editable = true;
        // With editable set to true just above, this flip leaves it false: the change buttons are
        // hidden and the name is disabled.
        toggleEditable();
        setGroupInfo(detail, account);
    }

    /**
     * Back from the members or a profile, the members are fetched again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Posted to the strip's message queue instead of run inline during onRestart.
        members.post(new MembersReloadRunnable(members));
    }

    /**
     * The picture menu's choice is taken while this screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NakamapBroadcastManager.getInstance(this).registerReceiver(pickerReceiver,
                new IntentFilter(ActionDialogFragment.pickPictureAction));
    }

    @Override
    protected void onPause() {
        // Mirrors onResume, so a picture-menu choice is taken only while this screen is in front.
        NakamapBroadcastManager.getInstance(this).unregisterReceiver(pickerReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // receiver is null when onCreate finished early.
        if (receiver != null) {
            receiver.unregister();
        }
        super.onDestroy();
    }

    /**
     * Shows the group and binds its rows; the wallpaper comes from the cached group info, the
     * delete row is the owner's and the leave row everyone else's.
     */
    public void setGroupInfo(GroupDetailValue detail, Account account) {
        // Read again from LocalStore on every call; onCreate has checked that it exists, and
        // applyGroupDetail writes it before calling here.
        GroupInfoValue group = LocalStore.getGroupInfo(detail.getUid(), account.uid);
        name.setText(detail.getName());
        description.setText(detail.getDescription());
        // An empty icon or wallpaper URL is passed as null.
        icon.loadImage(TextUtils.isEmpty(detail.getIconUrl()) ? null : detail.getIconUrl());
        wallpaper.loadImage(TextUtils.isEmpty(group.wallpaper) ? null : group.wallpaper);
        // Each call installs new listeners that hold the detail and group given now, replacing the
        // older ones.
        name.setOnClickListener(new ChangeNameClickListener(this, name, account, detail));
        description.setOnClickListener(new DescriptionEditClickListener(this, description, account, detail));
        changeIcon.setOnClickListener(new ChangeIconClickListener(this, account, detail));
        changeWallpaper.setOnClickListener(new WallpaperClickListener(this, group, detail, account));
        ListRow membersRow = row("nakamap_group_info_members");
        ((ListRow.OneLine) membersRow.getComponent(1)).setText(getString(
                ResourceLookup.getIdentifier("string", "nakamap_chat_members"), Integer.valueOf(group.memberCount)));
        area(membersRow).setOnClickListener(new GroupMembersClickListener(this, detail));
        area(row("nakamap_group_info_invite")).setOnClickListener(
                new CopyInviteUrlClickListener(this, detail, new GroupInfoResponseHandler(this, this)));
        ListRow accuse = row("nakamap_group_info_accuse");
        accuse.setVisibility(detail.canAccuse() ? View.VISIBLE : View.GONE);
        area(accuse).setOnClickListener(new AccuseAbuseClickListener(this, detail));
        // Example: with no owner set, or an owner uid other than the user's, the leave row shows
        // and the delete row hides; when the uids match, the delete row shows instead.
        boolean owner = group.owner != null && account.uid.equals(group.owner.uid);
        ListRow leave = row("nakamap_group_info_leave");
        leave.setVisibility(owner ? View.GONE : View.VISIBLE);
        // Both rows get listeners whatever their visibility; the true flag marks the delete
        // listener.
        area(leave).setOnClickListener(new LeaveGroupClickListener(this, false, leave, group));
        ListRow remove = row("nakamap_group_info_remove");
        remove.setVisibility(owner ? View.VISIBLE : View.GONE);
        area(remove).setOnClickListener(new LeaveGroupClickListener(this, true, remove, group));
        // Each notice row shows the stored per-group setting under its key and gets a listener
        // that sends the matching type.
        bindNotice(row("nakamap_group_info_friends_notice"), "RECIVE_FRIENDS_NOTICE_ENABLED",
                new FriendsNoticeClickListener(this, group, row("nakamap_group_info_friends_notice")));
        bindNotice(row("nakamap_group_info_news_notice"), "RECIVE_NEWS_NOTICE_ENABLED",
                new NewsNoticeClickListener(this, group, row("nakamap_group_info_news_notice")));
    }

    /**
     * A notice is on until the user turns it off for the group.
     */
    private void bindNotice(ListRow row, String key, View.OnClickListener listener) {
        ((CustomCheckbox) row.getPartView(2)).setChecked(SessionManager.getGroupSetting(key, groupUid, true));
        area(row).setOnClickListener(listener);
    }

    /**
     * Shows or hides the icon and wallpaper changes; the name takes taps only while they show.
     */
    public void toggleEditable() {
        // Every call flips the state, so the edit button's taps alternate between showing and
        // hiding.
        editable = !editable;
        int visibility = editable ? View.VISIBLE : View.GONE;
        changeIcon.setVisibility(visibility);
        changeWallpaper.setVisibility(visibility);
        name.setEnabled(editable);
    }

    public void confirmLeaveGroup(ListRow row, GroupInfoValue group) {
        // The row is disabled while the dialog is open, and the dialog cannot be cancelled; only
        // its two buttons close it, and both of their listeners receive the row.
        row.setEnabled(false);
        CustomDialog dialog = CustomDialog.create(this, getString(
                ResourceLookup.getIdentifier("string", "nakamap_group_info_leave_confirm"), group.name));
        dialog.setCancelable(false);
        dialog.setPositiveButton(string(this, "nakamap_ok"), new LeaveGroupConfirmClickListener(this, group, dialog, row));
        dialog.setNegativeButton(string(this, "nakamap_cancel"), new CancelDialogClickListener(this, dialog, row));
        dialog.show();
    }

    public void confirmRemoveGroup(ListRow row, GroupInfoValue group) {
        row.setEnabled(false);
        CustomDialog dialog = CustomDialog.create(this, getString(
                ResourceLookup.getIdentifier("string", "nakamap_group_info_remove_confirm"), group.name));
        dialog.setCancelable(false);
        dialog.setPositiveButton(string(this, "nakamap_ok"), new DeleteGroupConfirmClickListener(this, group, dialog, row));
        dialog.setNegativeButton(string(this, "nakamap_cancel"), new CloseDialogClickListener(this, dialog, row));
        dialog.show();
    }

    /**
     * The group fetched with a page of its members is kept as the chat keeps it, and shown.
     */
    public static void applyGroupDetail(ChatGroupInfoActivity activity, GroupInfoValue group) {
        // Both forms are stored before setGroupInfo runs, because setGroupInfo reads the info back
        // from LocalStore; storing later would show the old info.
        GroupDetailValue detail = GroupDetailConverter.convert(group);
        LocalStore.putGroupInfo(group, activity.account.uid);
        LocalStore.saveGroupDetail(detail, activity.account.uid);
        activity.setGroupInfo(detail, activity.account);
    }

    /**
     * Opens the picture menu for the wallpaper (PICTURE_TYPE 1; the icon's is 0).
     */
    public static void pickWallpaper(ChatGroupInfoActivity activity, GroupDetailValue detail, Account account) {
        // These four values outlast the trip to the camera or gallery; uploadPicture reads them
        // back instead of the activity's fields.
        LocalStore.putValue("CHAT_GROUP_INFO", "PICTURE_TYPE", Integer.valueOf(1));
        LocalStore.putValue("CHAT_GROUP_INFO", "TOKEN", account.token);
        LocalStore.putValue("CHAT_GROUP_INFO", "GROUP_UID", detail.getUid());
        LocalStore.putValue("CHAT_GROUP_INFO", "USER_UID", account.uid);
        ActionDialogFragment.newInstance(ResourceLookup.getIdentifier("string", "nakamap_group_info_change_wallpaper"),
                false, false).show(activity.getSupportFragmentManager(), ActionDialogFragment.class.getCanonicalName());
    }

    /**
     * The invite URL's reply: the URL goes to the clipboard.
     */
    public static void copyInviteUrl(ChatGroupInfoActivity activity, String url) {
        ((ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, url));
        Toast.makeText(activity, string(activity, "nakamap_group_info_invite_copied"), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick uploads nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        File picture;
        if (requestCode == 20001) {
            picture = new File((String) LocalStore.get("CHAT_GROUP_INFO", "TAKE_PICTURE_OUTPUT_PATH"));
        } else if (requestCode == 20002 && data != null && data.getData() != null) {
            picture = PhotoFiles.copyPicture(this, data.getData());
            // If the copy fails, nothing is uploaded.
            if (picture == null) {
                return;
            }
        } else {
            return;
        }
        uploadPicture(picture);
    }

    /**
     * Sends the picture as the icon or the wallpaper of the group the picture menu was opened for.
     */
    void uploadPicture(File picture) {
        String uid = (String) LocalStore.get("CHAT_GROUP_INFO", "GROUP_UID");
        // Stored 0 means icon; 1, or no stored value at all, means wallpaper, since equals is
        // false for both.
        boolean isIcon = Integer.valueOf(0).equals(LocalStore.get("CHAT_GROUP_INFO", "PICTURE_TYPE"));
        Map<String, String> params = new HashMap<String, String>();
        // The token stored by the picture menu's opener is sent, not this activity's account
        // field.
        params.put("token", (String) LocalStore.get("CHAT_GROUP_INFO", "TOKEN"));
        params.put("uid", uid);
        params.put("type", isIcon ? "icon" : "wallpaper");
        params.put("image", picture.getAbsolutePath());
        ApiClient.ResponseCallback callback;
        if (isIcon) {
            // The icon reply updates the detail, and the wallpaper callback also gets the group's
            // uid.
            GroupInfoCallback iconCallback = new GroupInfoCallback(this);
            iconCallback.account = account;
            callback = iconCallback;
        } else {
            WallpaperUpdateCallback wallpaperCallback = new WallpaperUpdateCallback(this);
            wallpaperCallback.groupUid = uid;
            wallpaperCallback.account = account;
            callback = wallpaperCallback;
        }
        // The loading dialog is shown before the request and handed to the callback that handles
        // the reply.
        callback.setProgress(LoadingDialog.showLoading(this));
        ApiClient.updateGroupImage(params, callback);
    }

    /**
     * The group's new icon: the returned group is kept and shown.
     */
    public static class GroupInfoCallback extends ApiClient.ResponseCallback {
        public ChatGroupInfoActivity activity;
        public Account account;

        public GroupInfoCallback(ChatGroupInfoActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(Object result) {
            super.onResponse(result);
            GroupDetailValue detail = ((ApiResponse.GroupInfoResult) result).group;
            // Only the detail is stored here, not the GroupInfoValue.
            LocalStore.saveGroupDetail(detail, account.uid);
            runOnUiThread(new GroupInfoUpdateRunnable(this, detail));
        }
    }

    public static class WallpaperResetCallback extends ApiClient.ResponseCallback {
        public String groupUid;
        public Account account;
        public ChatGroupInfoActivity activity;

        public WallpaperResetCallback(ChatGroupInfoActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(Object result) {
            // Posted before the base handling, whereas the update callback below calls super
            // first.
            runOnUiThread(new GroupSettingResetRunnable(this));
            super.onResponse(result);
        }
    }

    public static class WallpaperUpdateCallback extends ApiClient.ResponseCallback {
        public String groupUid;
        public Account account;
        public ChatGroupInfoActivity activity;

        public WallpaperUpdateCallback(ChatGroupInfoActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(Object result) {
            super.onResponse(result);
            // The reply is cast to ResponseParsers.WallpaperResult and passed to the update
            // runnable.
            runOnUiThread(new GroupSettingUpdateRunnable(this, (ResponseParsers.WallpaperResult) result));
        }
    }

    /**
     * A notice row's tap: the notice is turned over on the server, then its box and the stored
     * setting follow (the callbacks).
     */
    abstract static class NoticeClickListener implements View.OnClickListener {
        final ChatGroupInfoActivity activity;
        final GroupInfoValue group;
        final ListRow row;
        final String type;

        NoticeClickListener(ChatGroupInfoActivity activity, GroupInfoValue group, ListRow row, String type) {
            this.activity = activity;
            this.group = group;
            this.row = row;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The box's current state is read before the request; the request sends its opposite.
            boolean enabled = ((CustomCheckbox) row.getPartView(2)).isChecked();
            LoadingDialog progress = LoadingDialog.showLoading(activity);
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", activity.account.token);
            params.put("uid", group.uid);
            params.put("type", type);
            // Example: a checked box sends "0" and an unchecked one sends "1"; the box itself is
            // left unchanged here.
            params.put("enabled", enabled ? "0" : "1");
            // The subclass chooses the reply handler; the same dialog is passed to it and also set
            // as the callback's progress.
            ApiClient.ResponseCallback callback = callback(enabled, progress);
            callback.setProgress(progress);
            ApiClient.updateGroupNotice(params, callback);
        }

        abstract ApiClient.ResponseCallback callback(boolean enabled, LoadingDialog progress);
    }

    public static class FriendsNoticeClickListener extends NoticeClickListener {
        public FriendsNoticeClickListener(ChatGroupInfoActivity activity, GroupInfoValue group, ListRow row) {
            // Sends notice type "friends".
            super(activity, group, row, "friends");
        }

        @Override
        ApiClient.ResponseCallback callback(boolean enabled, LoadingDialog progress) {
            return new FriendsNoticeCallback(this, activity, row, enabled, progress);
        }

        /**
         * Static accessors give the notice callbacks the listener's activity and group.
         */
        public static Activity accessActivity(FriendsNoticeClickListener listener) {
            return listener.activity;
        }

        public static GroupInfoValue accessGroup(FriendsNoticeClickListener listener) {
            return listener.group;
        }
    }

    public static class NewsNoticeClickListener extends NoticeClickListener {
        public NewsNoticeClickListener(ChatGroupInfoActivity activity, GroupInfoValue group, ListRow row) {
            // Sends notice type "news".
            super(activity, group, row, "news");
        }

        @Override
        ApiClient.ResponseCallback callback(boolean enabled, LoadingDialog progress) {
            return new NewsNoticeCallback(this, activity, row, enabled, progress);
        }

        public static Activity accessActivity(NewsNoticeClickListener listener) {
            return listener.activity;
        }

        public static GroupInfoValue accessGroup(NewsNoticeClickListener listener) {
            return listener.group;
        }
    }
}
