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
}
