/*
 * Handles the sign-up response: it stores the new user, tells the activity a token is ready,
 * starts the terms fetch and clears legacy storage.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;

import com.melvodor.nakamap.sdk.activity.NakamapActivity;

final class CreateUserCallback
extends ApiClient.ApiCallback {
    private final Activity activity;
    private final TermsOfUseFragment fragment;

    CreateUserCallback(TermsOfUseFragment td, Context context, Activity activity) {
        // The Context goes to the base class, whose error handling both onError overrides delegate
        // to.
        super(context);
        this.fragment = td;
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String message) {
        super.onError(code, message);
    }

    @Override
    public final void onError(Throwable throwable) {
        super.onError(throwable);
    }

    @Override
    public final void onResponse(Object response) {
        ResponseParsers.MemberResult result = (ResponseParsers.MemberResult)response;
        // The user is stored before the activity hears of the token, so onAccessTokenFetched can
        // already see it.
        AccountStore.setCurrentUser(result.user);
        ((NakamapActivity)this.activity).runOnUiThread(new AccessTokenRunnable((NakamapActivity)this.activity));
        // Starts the next network call; its TermsFetchCallback shows the terms dialog when the
        // text arrives.
        this.fragment.fetchTerms(this.activity);
        // Legacy data is cleared only when it holds a non-empty install id.
        if (InstallIdHelper.hasInstallId()) {
            LegacyStore.clear();
        }
    }
}
