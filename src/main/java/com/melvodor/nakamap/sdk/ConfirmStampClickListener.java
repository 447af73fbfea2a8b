/*
 * Click handler that posts the chosen stamp to the group chat. It records the stamp as recent and
 * builds the chat request from the session token and the group uid. It hands the open dialog to a
 * PostStampCallback before sending.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.HashMap;
import java.util.Map;

public final class ConfirmStampClickListener implements View.OnClickListener {
    final StampActivity activity;
    final String image;
    final CustomDialog dialog;

    public ConfirmStampClickListener(StampActivity activity, String imageUid, CustomDialog dialog) {
        this.activity = activity;
        this.image = imageUid;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The group comes from the launching intent; with no extras, getExtras() returns null and
        // this line throws.
        GroupDetailValue group = (GroupDetailValue) this.activity.getIntent().getExtras().getParcelable("EXTRA_GROUP_DETAIL_VALUE");
        // A missing shout button counts as "normal"; only an active one gives "shout".
        String imageType = (StampActivity.getShoutButton(this.activity) == null || !StampActivity.getShoutButton(this.activity).isActive()) ? "normal" : "shout";
        LocalStore.saveRecentStamp(this.image);
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", SessionManager.getCurrentUser().token);
        param.put("uid", group.getUid());
        param.put("image_type", "stamp");
        param.put("type", imageType);
        param.put("image", this.image);
        param.put("message", "");
        StampActivity.PostStampCallback callback = new StampActivity.PostStampCallback(this.activity);
        callback.setDialog(this.dialog);
        ApiClient.sendChat(param, callback);
        // The progress view appears after the request is queued, on the same dialog the callback
        // holds.
        this.dialog.showProgress();
    }
}
