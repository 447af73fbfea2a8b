/*
 * Same behaviour as CancelDialogClickListener: a click dismisses the dialog and sets its row
 * enabled again. The row ends up enabled however the dialog closes, because the leave and delete
 * confirm listeners also enable it.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ListRow;

/**
 * Close the dialog and re-enable the row onClick
 */
public final class CloseDialogClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final CustomDialog dialog;
    final ListRow row;

    public CloseDialogClickListener(
            final ChatGroupInfoActivity activity, final CustomDialog dialog, final ListRow row) {
                    this.activity = activity;
                    this.dialog = dialog;
                    this.row = row;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
        row.setEnabled(true);
    }
}
