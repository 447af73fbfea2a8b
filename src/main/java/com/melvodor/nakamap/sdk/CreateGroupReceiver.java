/*
 * Broadcast receiver for the new-group screen. It is built with its host activity and passes every
 * intent to its ActivityReceiver superclass unchanged.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

public final class CreateGroupReceiver extends ActivityReceiver {
  final CreateNewGroupActivity activity;

  public CreateGroupReceiver(CreateNewGroupActivity activity, Activity hostActivity) {
    super(hostActivity);
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
  }
}
