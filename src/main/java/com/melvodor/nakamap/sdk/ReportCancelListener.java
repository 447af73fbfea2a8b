/*
 * Cancel button of the report dialog. It dismisses the dialog, clears the item's deletable flag
 * and hides the given view, without sending anything.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class ReportCancelListener implements View.OnClickListener {
  final AccuseClickListener owner;
  final CustomDialog dialog;
  final ChatListAdapter.ChatItem item;
  final View view;

  ReportCancelListener(AccuseClickListener owner, CustomDialog dialog, ChatListAdapter.ChatItem item,
      View view) {
    this.owner = owner;
    this.dialog = dialog;
    this.item = item;
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    dialog.dismiss();
    item.deletable = false;
    view.setVisibility(View.GONE);
  }
}
