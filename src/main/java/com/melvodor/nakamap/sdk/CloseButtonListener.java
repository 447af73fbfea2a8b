/*
 * Click handler that closes the member screen by finishing its activity, which returns to whatever
 * is below it in the back stack.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

/**
 * 戻るボタンのClickListener
 */
public final class CloseButtonListener implements View.OnClickListener {
  final ChatMemberActivity activity;

  public CloseButtonListener(ChatMemberActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
