/*
 * Object the page's JavaScript drives one request at a time. setArgument URL-decodes the argument
 * as UTF-8 and marks a request as started. invoke reads the function key and routes the request to
 * a JsBridge method or the unhandled listener, storing the result. getResponse ends the request
 * and returns that result. argument_, response_ and inProgress_ are shared across these calls, so
 * they must come in that order, and invoke outside a started request does nothing.
 */
package jp.co.melvinor.android.rockmanxovercn;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.net.URLDecoder;
import java.util.HashMap;

public class JsInterface {
	final static String TAG = "JsInterface";
	Context context_ = null;
	OnRunListener onRunListener_ = null;
	OnUnhandledListener onUnhandledListener_ = null;
	JsBridge bridge_ = null;
	/**
	 * Jsから渡された引数
	 */
	String argument_ = null;
	String response_ = null;
	/**
	 * Set by setArgument or setStart and cleared by getResponse or setFinish; invoke runs only
	 * while it is true.
	 */
	boolean inProgress_ = false;
	
	public interface OnRunListener {
		void onRun();
	}
	public interface OnUnhandledListener {
		String onUnhandled(String argument);
	}
	
	JsInterface(Context context, JsBridge bridge, OnRunListener onRunListener, OnUnhandledListener onUnhandledListener) {
		context_ = context;
		bridge_ = bridge;
		onRunListener_ = onRunListener;
		onUnhandledListener_ = onUnhandledListener;
	}
	
	/**
	 * デコード済みの引数。
	 */
	@JavascriptInterface
	public String argument() {
		return argument_;
	}
	
	/**
	 * 処理を完了し、結果を返す。
	 */
	@JavascriptInterface
	public String getResponse() {
		setFinish();
		return response_;
	}
	
	/**
	 * JSインターフェースの実行。
	 * ＪＳインターフェースは文字列から実行する関数を判別し、
	 * その関数を実行し、データを生成する。
	 */
	@JavascriptInterface
	public void invoke() {
		if (!inProgress_) return;
		// Cleared first so that a missing or unknown function leaves an empty response instead of
		// the previous one.
		response_ = "";
		HashMap<String, String> map = Util.parseJsInterfaceArgument(argument_);
		String function = map.get("function");
		if (function == null || function.equals(""))  {
			Log.e(TAG, "No function specified for invoking. Javascript arguments: " + argument_);
			return;
		}
		if (function.equals("Avator")) {
			response_ = bridge_.avator(argument_);
		} else if (function.equals("CopyToPasteBoard")) {
			response_ = bridge_.copy_to_clipboard(argument_);
		} else if (function.equals("SetOption")) {
			response_ = bridge_.set_option(argument_);
			// SetOption is applied locally and also passed to SceneActivity.invokeNativeAPI, whose
			// reply is discarded.
			SceneActivity.invokeNativeAPI(argument_);
		} else if (function.equals("Quest") || 
				function.equals("BossIntro") || 
				function.equals("Battle") ||
				function.equals("PaymentProducts") ||
				function.equals("PaymentRequest") ||
				function.equals("Login") ||
				function.equals("PlayMovie") || 
				function.equals("NakamapOpen") ||
				function.equals("NakamapBadgeCount") ||
				function.equals("ArenaBattle")) {
			// These functions are left to the listener, and its returned string becomes the
			// response.
			response_ = onUnhandledListener_.onUnhandled(argument_);
		} else if (function.equals("SetBGMVolumn")) {
			response_ = bridge_.set_bgm_volume(argument_);
		} else if (function.equals("SetSEVolumn")) {
			response_ = bridge_.set_se_volume(argument_);
		} else if (function.equals("CacheResource")) {
			// CacheResource discards the Base64 content, while CacheResponse below returns it.
			bridge_.cache_resource(argument_);
			response_ = "";
		} else if (function.equals("RemoveCachedResources")) {
			response_ = bridge_.remove_cache_resource(argument_);
		} else if (function.equals("SetResourceVersion")) {
			response_ = bridge_.set_resource_version(argument_);
		} else if (function.equals("CacheResponse")) {
			response_ = bridge_.cache_response(argument_);
		} else if (function.equals("RemoveCachedResponses")) {
			response_ = bridge_.remove_cache_response(argument_);
		} else if (function.equals("LinkExternal")) {
			response_ = bridge_.link_external(argument_);
		} else if (function.equals("GetOptions")) {
			response_ = bridge_.get_options(argument_);
		} else if (function.equals("PlayBGM")) {
			response_ = bridge_.play_bgm(argument_);
		} else if (function.equals("PlaySE")) {
			response_ = bridge_.play_se(argument_);
		} 
	}
	
	@JavascriptInterface
	public void run() {
		// Only notifies the run listener; no argument or response is involved.
		onRunListener_.onRun();
	}
	
	@JavascriptInterface
	public void setArgument(String argument) {
		setStart();
		try {
			// If decoding fails the argument becomes an empty string, but the request stays marked
			// as started.
			argument_ = URLDecoder.decode(argument, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "setNativeAPIArguments: Invalid encoded string.");
			argument_ = "";
		}
	}
	
	@JavascriptInterface
	public void setFinish() {
		inProgress_ = false;
	}
	
	@JavascriptInterface
	public void setResponse(String response) {
		// Lets JavaScript set the response directly; the next invoke of a started request
		// overwrites it.
		response_ = response;
	}
	
	@JavascriptInterface
	public void setStart() {
		inProgress_ = true;
	}
}
