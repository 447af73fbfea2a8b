/*
 * Ties a loading dialog to the target page of a WebViewSetting. A new cancelable dialog is shown
 * when that URL starts loading and dismissed when the same URL finishes. Any other URL loaded
 * before or after it neither shows nor dismisses the dialog.
 */
package com.melvodor.nakamap.sdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvodor.libnakamap.activity.setting.WebViewSetting;

public final class SettingWebViewClient extends WebViewClient {
    final WebViewSetting setting;

    public SettingWebViewClient(WebViewSetting activity) {
        this.setting = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // The match uses exact string equality, so a null target or any other URL skips the
        // dismiss.
        if (WebViewSetting.getTargetUrl(this.setting) != null && WebViewSetting.getTargetUrl(this.setting).equals(url)) {
            WebViewSetting.getLoadingDialog(this.setting).dismiss();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each start of the target replaces the stored dialog with a fresh one.
        if (WebViewSetting.getTargetUrl(this.setting) != null && WebViewSetting.getTargetUrl(this.setting).equals(url)) {
            WebViewSetting.setLoadingDialog(this.setting, new LoadingDialog(this.setting));
            WebViewSetting.getLoadingDialog(this.setting).setCancelable(true);
            WebViewSetting.getLoadingDialog(this.setting).setLoadingText(this.setting.getString(ResourceLookup.getIdentifier(
					"string", "nakamap_loading_loading")));
            WebViewSetting.getLoadingDialog(this.setting).show();
        }
        super.onPageStarted(view, url, favicon);
    }
}
