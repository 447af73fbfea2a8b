package jp.co.melvinor.android.rockmanxovercn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The game's web screen: loads the page that the scene asked for (extra "url") and hands the
 * page's calls through JsInterface to JsBridge; the calls that JsBridge does not handle come to
 * onUnhandled.
 */
public class WebViewActivity extends Activity implements JsInterface.OnRunListener, JsInterface.OnUnhandledListener {
	final static String TAG = "WebViewActivity";
	JsBridge bridge_ = null;
	JsInterface jsInterface_ = null;
	WebView webView_ = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		bridge_ = new JsBridge(this);
		bridge_.setUpMediaPlayers();
		jsInterface_ = new JsInterface(this, bridge_, this, this);
		webView_ = (WebView) findViewById(R.id.web_view);
		webView_.getSettings().setJavaScriptEnabled(true);
		webView_.addJavascriptInterface(jsInterface_, "JsInterface");
		webView_.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				setLoading(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				setLoading(View.GONE);
			}
		});
		webView_.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		bridge_.pauseBgm();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bridge_.resumeBgm();
	}

	@Override
	public void onRun() {
		jsInterface_.invoke();
	}

	@Override
	public String onUnhandled(String argument) {
		return "";
	}

	void setLoading(int visibility) {
		findViewById(R.id.loading).setVisibility(visibility);
		findViewById(R.id.loading_text).setVisibility(visibility);
	}
}
