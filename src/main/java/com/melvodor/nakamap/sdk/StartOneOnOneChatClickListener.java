/*
 * Starts a one-on-one chat with the profile's user. It tracks the click, shows a loading dialog,
 * and hands the dialog to a StartChatCallback. It then sends a startChat request with the token
 * and user uid from the fragment args.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

import java.util.HashMap;
import java.util.Map;

public final class StartOneOnOneChatClickListener implements View.OnClickListener {

    final ProfileActivity.ProfileFragment fragment;
    final Bundle args;

    public StartOneOnOneChatClickListener(ProfileActivity.ProfileFragment fragment,
            Bundle args) {
        this.fragment = fragment;
        this.args = args;
    }

    @Override
    public final void onClick(View v) {
        Analytics.track("BUTTON-START_1ON1_CHAT");
        final LoadingDialog dialog = new LoadingDialog(this.fragment
                .getActivity());
        dialog.setLoadingText(this.fragment.getActivity().getString(
				ResourceLookup.getIdentifier("string", "nakamap_loading_loading")));
        dialog.show();
        ProfileActivity.StartChatCallback callback = new ProfileActivity.StartChatCallback(this.fragment
                .getActivity());
        callback.setLoadingDialog(dialog);
        callback.token = this.args.getString("ARGS_TOKEN");
        // Room info is attached only when the static ProfileActivity.roomInfo is set; then the
        // callback also gets the current user's uid. Otherwise uid and roomInfo stay unset.
        if (ProfileActivity.roomInfo != null) {
            ProfileRoomInfo roomInfo = ProfileActivity.roomInfo;
            callback.uid = SessionManager.getCurrentUser().uid;
            callback.roomInfo = roomInfo;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", this.args.getString("ARGS_TOKEN"));
        // The request names the user from ARGS_USER_UID, while callback.uid above holds the
        // current session user's uid.
        param.put("user", this.args.getString("ARGS_USER_UID"));
        ApiClient.startChat(param, callback);
    }
}
