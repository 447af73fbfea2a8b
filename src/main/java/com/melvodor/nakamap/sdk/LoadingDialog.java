/*
 * A ProgressDialog whose text can be set directly, with a helper that builds, labels and shows one
 * in a single call.
 */
package com.melvodor.nakamap.sdk;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a text, shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public void setLoadingText(CharSequence text) {
        setMessage(text);
    }

    /** Shows a loading dialog with the SDK's "loading" text. */
    public static LoadingDialog showLoading(Context context) {
        // Takes the SDK's loading text from the string resource "nakamap_loading_loading", found
        // through ResourceLookup.
        LoadingDialog loading = new LoadingDialog(context);
        loading.setLoadingText(context.getString(ResourceLookup.getIdentifier("string", "nakamap_loading_loading")));
        // Already showing when it is returned; the caller keeps it so it can dismiss it when the
        // request ends.
        loading.show();
        return loading;
    }
}
