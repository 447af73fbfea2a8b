/*
 * Click handler that finishes the WebViewSetting activity passed to its constructor, closing the
 * settings web view when the attached view is tapped.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.setting.WebViewSetting;

public final class CloseWebViewClickListener implements View.OnClickListener {
    final WebViewSetting setting;

    public CloseWebViewClickListener(WebViewSetting activity) {
        this.setting = activity;
    }

    @Override
    public final void onClick(View v) {
        this.setting.finish();
    }
}
