/*
 * Downloads the first URL passed to execute and returns its whole body as a Base64 string with
 * line breaks (Base64.DEFAULT). A malformed URL or a read error gives an empty string instead.
 */
package jp.co.melvinor.android.rockmanxovercn;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ResponseCache;
import java.net.URL;
import java.net.URLConnection;

public class AsyncLoadResourceTask extends AsyncTask<String, Void, String> {
	final static String TAG = "AsyncLoadResourceTask";
	@Override
	protected String doInBackground(String... url) {
		// The default response cache is read and then set back as it is before connecting, and
		// setUseCaches(true) lets this connection use it.
		try {
			// キャッシュを取得
			ResponseCache cache = ResponseCache.getDefault();
			// キャッシュを設定
			ResponseCache.setDefault(cache);
			
			URL u = new URL(url[0]);
			URLConnection cnct = u.openConnection();
			cnct.setUseCaches(true);
			InputStream is = new BufferedInputStream(cnct.getInputStream());
			byte[] bytes = Util.getBytes(is);
			return Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (MalformedURLException e) {
			Log.e(TAG, "malformedexception" + e.getMessage());
			// Failures return an empty string, the same value a download with an empty body would
			// encode to.
			return "";
		} catch (IOException e) {
			Log.e(TAG, "ioexception: " + e.getMessage());
			return "";
		}
	}
	protected void onPostExecuted(String result) {
	}
}
