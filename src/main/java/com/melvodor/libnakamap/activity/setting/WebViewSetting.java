/*
 * Shows either a remote page or plain text in a web view, under an action bar that has a back
 * button and a white title. The intent's "url" extra picks the branch: present means the page
 * loads, absent means the "content" extra is shown. The private URL and loading dialog are
 * reachable from outside the instance only through the static accessors. The receiver is
 * registered after the view is set up and unregistered in onDestroy.
 */
package com.melvodor.libnakamap.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.nakamap.sdk.CloseWebViewClickListener;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.SettingWebViewClient;
import com.melvodor.nakamap.sdk.WebViewSettingReceiver;

/**
 * A settings page in a web view, reached by the "/settings/webview" path: the extra "content" is
 * shown as text (or the page of the extra "url", with a loading dialog while it loads) under an
 * action bar titled by the extra "actionBarTitle".
 */
public class WebViewSetting extends Activity {
    /**
     * Built together with the activity, but only registered at the end of onCreate; the unregister
     * call in onDestroy must stay paired with that register call.
     */
    private final WebViewSettingReceiver receiver = new WebViewSettingReceiver(this, this);

    private String targetUrl;

    /**
     * Null until setLoadingDialog is called; nothing in this class creates, shows or dismisses it.
     */
    private LoadingDialog loadingDialog;

    public static String getTargetUrl(WebViewSetting setting) {
        return setting.targetUrl;
    }

    public static LoadingDialog getLoadingDialog(WebViewSetting setting) {
        return setting.loadingDialog;
    }

    public static void setLoadingDialog(WebViewSetting setting, LoadingDialog dialog) {
        setting.loadingDialog = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getIdentifier("layout", "nakamap_setting_webview"));

        Intent intent = getIntent();
        ActionBar actionBar = (ActionBar) findViewById(ResourceLookup.getIdentifier("id", "nakamap_action_bar"));
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setOnBackButtonClickListener(new CloseWebViewClickListener(this));
        TextView title = new TextView(this);
        // Opaque white in ARGB form.
        title.setTextColor(0xFFFFFFFF);
        title.setText(intent.getStringExtra("actionBarTitle"));
        content.addView(title);

        WebView webView = (WebView) findViewById(ResourceLookup.getIdentifier("id", "nakamap_setting_webview"));
        webView.setWebViewClient(new SettingWebViewClient(this));
        // Kept in the field so getTargetUrl can return it later; it is null when the intent has no
        // "url" extra, and that null selects the text branch below.
        targetUrl = intent.getStringExtra("url");
        if (targetUrl != null) {
            webView.loadUrl(targetUrl);
        } else {
            // With a null base URL and the text/plain MIME type, the "content" extra is shown as
            // literal text rather than parsed as markup.
            webView.loadDataWithBaseURL(null, intent.getStringExtra("content"), "text/plain", "UTF-8", null);
        }
        receiver.register();
    }

    @Override
    protected void onDestroy() {
        receiver.unregister();
        super.onDestroy();
    }
}
