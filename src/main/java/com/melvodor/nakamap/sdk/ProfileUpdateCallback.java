/*
 * API callback that turns a user response into an Account, keeps the icon URL from the profile
 * given at construction, and stores the result in the session.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.nakamap.sdk.activity.NakamapActivity;

public final class ProfileUpdateCallback extends ApiClient.ApiCallback {
    final NakamapActivity activity;
    final Account profile;

    public ProfileUpdateCallback(NakamapActivity activity, Account profile) {
        super(null);
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public final void onResponse(Object result) {
        // The cast expects a UserResult; any other result type throws ClassCastException.
        ApiResponse.UserResult response = (ApiResponse.UserResult) result;
        Account.Builder builder = new Account.Builder(response.user);
        // The icon URL built from the response is overwritten with the one from the known profile
        // before the account is built.
        builder.iconUrl = this.profile.iconUrl;
        Account account = builder.build();

        SessionManager.update(account);
    }
}
