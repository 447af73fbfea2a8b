/*
 * Writes one chat and sends it. onCreate fills the text from EXTRA_MESSAGE and wires the counter,
 * the send, picture, close and stamp buttons, and a PhotoMenuReceiver that stays registered until
 * onDestroy. Picture results set attachedImage and call AttachmentView.refresh, which reads that
 * field back through its context. The send listener receives all the intent's extras. For a group
 * that must be joined first, JoinCallback posts ChatEditSendRunnable after the join. submitChat
 * builds the request from the current text and the optional picture path.
 */
package com.melvodor.libnakamap.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.components.UIEditText;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.CharCountWatcher;
import com.melvodor.nakamap.sdk.ChatEditCallback;
import com.melvodor.nakamap.sdk.ChatEditSendRunnable;
import com.melvodor.nakamap.sdk.CloseChatClickListener;
import com.melvodor.nakamap.sdk.IntentActions;
import com.melvodor.nakamap.sdk.JoinGroupClickListener;
import com.melvodor.nakamap.sdk.LocalStore;
import com.melvodor.nakamap.sdk.PhotoFiles;
import com.melvodor.nakamap.sdk.PhotoMenuReceiver;
import com.melvodor.nakamap.sdk.PictureClickListener;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.StampClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a chat (route "/chat/edit", extras EXTRA_GROUP_DETAIL_VALUE, EXTRA_STAMP_COUNT,
 * EXTRA_MESSAGE): text with a 255-character counter and an optional picture from the camera
 * (20001), the gallery (20002) or PhotoBag; the send button joins a public group first. The stamp
 * button, shown when the chat's stamp list has sets, opens the stamp screen.
 */
public class ChatEditActivity extends FragmentActivity {
    private View sendButton;
    private AttachmentView attachmentView;
    private PhotoMenuReceiver photoMenuReceiver;
    /**
     * The attached picture's file path, or null.
     */
    String attachedImage;

    private static int id(String name) {
        return ResourceLookup.getIdentifier("id", name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getIdentifier("layout", "nakamap_chat_edit_activity"));
        UIEditText edit = (UIEditText) findViewById(id("nakamap_chat_edit"));
        edit.setOnTextChangedListener(new CharCountWatcher(this, (TextView) findViewById(id("nakamap_chat_edit_counter"))));
        String message = getIntent().getStringExtra("EXTRA_MESSAGE");
        // A missing message becomes "", so the field always starts with either the given text or
        // nothing.
        edit.setText(message == null ? "" : message);
        sendButton = findViewById(id("nakamap_chat_edit_send"));
        // The whole extras bundle is handed over, so the send listener sees the group detail and
        // the other extras.
        sendButton.setOnClickListener(new JoinGroupClickListener(this, getIntent().getExtras()));
        findViewById(id("nakamap_chat_edit_picture")).setOnClickListener(new PictureClickListener(this));
        findViewById(id("nakamap_chat_edit_close")).setOnClickListener(new CloseChatClickListener(this));
        View stamp = findViewById(id("nakamap_chat_edit_stamp"));
        // getIntent().getExtras() must not be null: this screen has to be started with its extras,
        // the group detail included.
        stamp.setOnClickListener(new StampClickListener(this,
                (GroupDetailValue) getIntent().getExtras().getParcelable("EXTRA_GROUP_DETAIL_VALUE")));
        // When the extra is missing it defaults to 0, which hides the stamp button.
        stamp.setVisibility(getIntent().getIntExtra("EXTRA_STAMP_COUNT", 0) > 0 ? View.VISIBLE : View.GONE);
        attachmentView = (AttachmentView) findViewById(id("nakamap_chat_edit_attachment"));
        photoMenuReceiver = new PhotoMenuReceiver(this);
        // Registered for the activity's whole life, not only while it is resumed; onDestroy
        // unregisters it.
        NakamapBroadcastManager.getInstance(this).registerReceiver(photoMenuReceiver,
                new IntentFilter(IntentActions.ACTION_MENU_SELECTED));
    }

    @Override
    protected void onDestroy() {
        NakamapBroadcastManager.getInstance(this).unregisterReceiver(photoMenuReceiver);
        super.onDestroy();
    }

    /**
     * Sends the text, and the attached picture if any, as a normal chat of the group.
     */
    public void submitChat(GroupDetailValue group, Account account) {
        Map params = new HashMap();
        params.put("token", account.token);
        params.put("uid", group.getUid());
        // The text is read from the field at send time, not kept in a field.
        params.put("message", ((EditText) findViewById(id("nakamap_chat_edit"))).getText().toString());
        params.put("type", "normal");
        if (attachedImage != null) {
            // The value is a file path; with no picture attached the key is left out entirely.
            params.put("image", attachedImage);
        }
        ApiClient.sendChat(params, new ChatEditCallback(this, this));
    }

    /**
     * The camera wrote to the path PhotoMenuReceiver kept; a gallery picture is copied into the
     * SDK's pictures folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current attachment unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 20001) {
            // The camera result carries no path; it is the one stored in LocalStore under
            // "CHAT_EDIT" before the camera was opened.
            attachedImage = (String) LocalStore.get("CHAT_EDIT", "TAKE_PICTURE_OUTPUT_PATH");
        } else if (requestCode == 20002) {
            File picture = PhotoFiles.copyPicture(this, data.getData());
            // If the copy fails, attachedImage becomes null, so any earlier picture is dropped
            // too.
            attachedImage = picture == null ? null : picture.getPath();
        }
        // Runs after every successful result, so the preview always matches attachedImage.
        attachmentView.refresh();
    }

    public static View getSendButton(ChatEditActivity activity) {
        return activity.sendButton;
    }

    public static Object getAttachedImage(ChatEditActivity activity) {
        return activity.attachedImage;
    }

    public static void clearAttachedPicture(ChatEditActivity activity) {
        activity.attachedImage = null;
    }

    public static AttachmentView getAttachmentView(ChatEditActivity activity) {
        return activity.attachmentView;
    }

    /**
     * The attached picture, small; hidden while none is attached.
     */
    public static class AttachmentView extends ImageLoaderView {
        public AttachmentView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void refresh() {
            // The view's context must be the ChatEditActivity; the cast fails anywhere else.
            String path = ((ChatEditActivity) getContext()).attachedImage;
            if (path == null) {
                releaseImage();
                setVisibility(GONE);
            } else {
                loadImage(Uri.fromFile(new File(path)).toString(), 128);
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The join of a public group before sending; then the chat is sent (ChatEditSendRunnable).
     */
    public static class JoinCallback extends ApiClient.ResponseCallback {
        public View button;
        public GroupDetailValue group;
        public Account account;
        public ChatEditActivity activity;

        public JoinCallback(ChatEditActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(Object result) {
            super.onResponse(result);
            // The chat is sent only after the join succeeds; this callback does no sending on
            // error.
            runOnUiThread(new ChatEditSendRunnable(this));
        }
    }
}
