/*
 * Submit button of the report dialog. It closes the dialog and hides the view the same way cancel
 * does. It then reports the message sender with the typed reason through the API, using the owning
 * listener's callback for the result.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

final class ReportSubmitListener implements View.OnClickListener {
  final AccuseClickListener owner;
  final CustomDialog dialog;
  final ChatListAdapter.ChatItem item;
  final View view;
  final CustomDialog.EditTextContent reasonInput;

  ReportSubmitListener(AccuseClickListener owner, CustomDialog dialog, ChatListAdapter.ChatItem item,
      View view, CustomDialog.EditTextContent reasonInput) {
    this.owner = owner;
    this.dialog = dialog;
    this.item = item;
    this.view = view;
    this.reasonInput = reasonInput;
  }

  @Override
  public final void onClick(View v) {
    dialog.dismiss();
    item.deletable = false;
    view.setVisibility(View.GONE);
    Account account = SessionManager.getCurrentAccount();
    // The request carries the session token, the sender's uid and the reason text, which may be
    // empty.
    Map<String, String> params = new HashMap<String, String>();
    params.put("token", account.token);
    params.put("user", item.message.sender.uid);
    params.put("reason", reasonInput.getText().toString());
    ApiClient.reportUser(params, owner.callback);
  }
}
