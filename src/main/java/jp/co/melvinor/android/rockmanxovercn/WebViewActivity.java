/*
 * Hosts the game's WebView and bridges it to native code. JsInterface receives the page's calls,
 * JsBridge handles the ones it knows, and onUnhandled dispatches the rest to scenes, movie
 * playback, login, billing and the chat SDK. Answers that come later are sent back by calling a
 * named JavaScript function on the page through answerPage. Background music pauses and resumes
 * with the activity, and a loading overlay follows page loads.
 */
package jp.co.melvinor.android.rockmanxovercn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.melvodor.nakamap.sdk.Nakamap;

import jp.co.melvinor.android.rockmanxovercn.billing.Purchase;
import jp.co.melvinor.android.rockmanxovercn.billing.SkuDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.BillingService;

/**
 * The game's web screen: loads the page that the scene asked for (extra "url") and hands the
 * page's calls through JsInterface to JsBridge; the calls that JsBridge does not handle come to
 * onUnhandled.
 */
public class WebViewActivity extends Activity implements JsInterface.OnRunListener, JsInterface.OnUnhandledListener,
		JsBridge.OnLoginListener, JsBridge.OnPaymentProductsListener, JsBridge.OnPaymentRequestListener,
		JsBridge.OnPlayMovieListener {
	final static String TAG = "WebViewActivity";
	JsBridge bridge_ = null;
	JsInterface jsInterface_ = null;
	WebView webView_ = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// The bridge and its media players exist before JsInterface is handed them and before any
		// page loads.
		bridge_ = new JsBridge(this);
		bridge_.setUpMediaPlayers();
		jsInterface_ = new JsInterface(this, bridge_, this, this);
		webView_ = (WebView) findViewById(R.id.web_view);
		webView_.getSettings().setJavaScriptEnabled(true);
		// The page reaches this object under the name JsInterface; JavaScript is enabled first so
		// that the page can call it.
		webView_.addJavascriptInterface(jsInterface_, "JsInterface");
		webView_.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows the loading views, and each finish hides them again.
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
		// Background music follows the activity: paused here, resumed in onResume.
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
		// The argument is parsed into key-value pairs; "function" picks the action and the other
		// keys are its parameters.
		HashMap<String, String> map = Util.parseJsInterfaceArgument(argument);
		String function = map.get("function");
		// Scene functions hand the raw argument to SceneActivity. CLEAR_TOP closes any activities
		// above an existing SceneActivity in the task, and finish closes this screen.
		if (function.equals("Quest") || function.equals("BossIntro") || function.equals("Battle")
				|| function.equals("ArenaBattle")) {
			Intent intent = new Intent(this, SceneActivity.class);
			intent.putExtra("argument", argument);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (function.equals("PlayMovie")) {
			// getIdentifier returns 0 when no raw resource has that name; a missing "name" key
			// becomes the string "null", which is looked up like any other name.
			int id = getResources().getIdentifier(String.valueOf(map.get("name")), "raw", getPackageName());
			if (id == 0) {
				Log.e(TAG, "No movie named: " + map.get("name"));
			} else {
				onPlayMovie(Uri.parse("android.resource://" + getPackageName() + "/" + id));
			}
		} else if (function.equals("Login")) {
			onLogin(Util.language());
		} else if (function.equals("PaymentProducts")) {
			onPaymentProducts(map.get("items"));
		} else if (function.equals("PaymentRequest")) {
			onPaymentRequest(map.get("id"));
		} else if (function.equals("NakamapOpen")) {
			Nakamap.showChatView();
		} else if (function.equals("NakamapBadgeCount")) {
			// Only this branch answers the page directly; the others return "", and some answer
			// later through answerPage.
			return String.valueOf(Nakamap.sharedClient().badgeValue());
		}
		return "";
	}

	@Override
	public void onLogin(String language) {
		SceneActivity.invokeNativeAPI("Login?language=" + language);
	}

	@Override
	public void onPaymentProducts(String items) {
		// Products keep the order BillingService returns them in; a bad entry stops the loop, and
		// the ones already added are still sent.
		JSONArray products = new JSONArray();
		try {
			// An absent or empty items string asks for no ids, while "a,b" asks for "a" and "b".
			List<String> ids = items == null || items.equals("") ? new ArrayList<String>() : Arrays.asList(items.split(","));
			for (String json : BillingService.getSkuDetails(ids)) {
				SkuDetails details = new SkuDetails(json);
				products.put(new JSONObject().put("productId", details.getSku()).put("title", details.getTitle())
						.put("price", details.getPrice()).put("description", details.getDescription()));
			}
		} catch (JSONException e) {
			Log.e(TAG, "Bad product details: " + e.getMessage());
		}
		answerPage("onPaymentProducts", products.toString());
	}

	@Override
	public void onPaymentRequest(String id) {
		String answer = "";
		try {
			// A null result leaves the answer empty; otherwise data[0] and data[1] go to Purchase
			// in that order.
			String[] data = BillingService.purchase(getPackageName(), id);
			if (data != null) {
				Purchase purchase = new Purchase(data[0], data[1]);
				answer = purchase.getOriginalJson();
				// Called from the page's bridge, which need not be the UI thread, so the toast is
				// posted to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WebViewActivity.this, R.string.purchase_succeed, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (JSONException e) {
			Log.e(TAG, "Bad purchase data: " + e.getMessage());
		}
		// The page always gets an answer: the purchase JSON, or an empty string after a null
		// result or bad data.
		answerPage("onPaymentRequest", answer);
	}

	@Override
	public void onPlayMovie(final Uri uri) {
		// The view changes must run on the UI thread, whichever thread asked for the movie.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final VideoView video = (VideoView) findViewById(R.id.video_view);
				// When the movie ends, the video hides and the web view comes back.
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						video.setVisibility(View.GONE);
						webView_.setVisibility(View.VISIBLE);
					}
				});
				webView_.setVisibility(View.GONE);
				video.setVisibility(View.VISIBLE);
				video.setVideoURI(uri);
				video.start();
			}
		});
	}

	/** Hands an answer that comes later to the page's function of that name. */
	void answerPage(final String function, final String json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// JSONObject.quote gives a quoted, escaped JavaScript string, so {"a":1} arrives
				// as the single argument "{\"a\":1}".
				webView_.loadUrl("javascript:" + function + "(" + JSONObject.quote(json) + ")");
			}
		});
	}

	/**
	 * The loading indicator and its text always share one visibility.
	 */
	void setLoading(int visibility) {
		findViewById(R.id.loading).setVisibility(visibility);
		findViewById(R.id.loading_text).setVisibility(visibility);
	}
}
