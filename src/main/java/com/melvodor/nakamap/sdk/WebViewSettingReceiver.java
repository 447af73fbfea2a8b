/*
 * Broadcast receiver for WebViewSetting that forwards every intent unchanged to
 * ActivityReceiver.onReceive, with the parent activity passed to super. It keeps the setting
 * activity but adds no handling.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.setting.WebViewSetting;

public final class WebViewSettingReceiver extends ActivityReceiver {
    final WebViewSetting setting;

    public WebViewSettingReceiver(WebViewSetting activity, Activity parent) {
        super(parent);
        this.setting = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
