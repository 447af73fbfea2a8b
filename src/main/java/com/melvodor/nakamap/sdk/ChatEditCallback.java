package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;

/**
 * After an API call, re-enables the button on error or hides the keyboard on success.
 */
public final class ChatEditCallback
        extends ApiClient.ApiCallback {

    final ChatEditActivity activity;

    public ChatEditCallback(ChatEditActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    private void runOnUi() {
        runOnUiThread(new EnableButtonRunnable(this));
    }

    @Override
    public final void onError(int code, String message) {
        // The button is re-enabled before the default error handling runs, on both error paths.
        runOnUi();
        super.onError(code, message);
    }

    @Override
    public final void onError(Throwable throwable) {
        runOnUi();
        super.onError(throwable);
    }

    @Override
    public final void onResponse(Object obj) {
        // Success only hides the keyboard; it does not queue EnableButtonRunnable.
        runOnUiThread(new HideKeyboardRunnable(this));
    }
}
