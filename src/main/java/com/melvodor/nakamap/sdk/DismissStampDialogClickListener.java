/*
 * Click handler that dismisses the CustomDialog it was given and does nothing else. Like
 * CancelStampDialogClickListener, it leaves StampActivity open and sends no request.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.components.CustomDialog;

public final class DismissStampDialogClickListener implements View.OnClickListener {
    final StampActivity activity;
    final CustomDialog dialog;

    public DismissStampDialogClickListener(StampActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
