/*
 * Native side of the page bridge: each public snake_case method takes an argument string, which
 * Util.parseJsInterfaceArgument turns into a key/value map, and returns a string, mostly empty,
 * for JsInterface to hand back to JavaScript. Downloaded resources go into the cache directory
 * under the MD5 of their URL. .ogg audio goes into the files directory under the name
 * getMP3FileName gives. Each stored URL's version is kept in shared preferences under that same
 * MD5 key, and cached() compares it with the requested version. Two static MediaPlayers, created
 * once by setUpMediaPlayers, play BGM and sound effects from those files or the bundled
 * bgm_main.ogg asset, with the options "0" meaning off.
 */
package jp.co.melvinor.android.rockmanxovercn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ResponseCache;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class JsBridge {
	final static String TAG = "JsBridge";
	/**
	 * Options, volumes, the resource version and the per-URL cached versions keyed by MD5 all
	 * share this one private preferences file.
	 */
	final static String PreferenceName = "XOverPreferences";
	/**
	 * BGMプレーヤー。
	 */
	static MediaPlayer bgmPlayer_ = null;
	/**
	 * SEのプレーヤー。
	 */
	static MediaPlayer sePlayer_ = null;
	/**
	 * アプリのコンテキスト。
	 */
	Context context_ = null;
	/**
	 * 現在再生第の音楽のファイル名。
	 */
	String playingFile_ = "";
	/**
	 * Set only when pauseBgm actually paused a playing track, so resumeBgm never starts a stopped
	 * or unstarted player; play_bgm and bgm_off clear it.
	 */
	boolean bgmPaused_ = false;
	
	/**
	 * 指定したURLのファイルをダウンロードして、
	 * キャッシュディレクトリに保存する。
	 */
	class CacheTask implements Runnable {
		/**
		 * キャッシュするファイルのURL。
		 */
		private String url_;
		/**
		 * キャッシュするファイルのバージョン。
		 */
		private int version_;
			
		/**
		 * 構築子。
		 * @param url キャッシュするファイルのURL。
		 * @param version キャッシュするファイルのバージョン。
		 */
		public CacheTask(String url, int version) {
			// A URL with a query loses its last 13 characters, e.g. "x/a.png?v=0000000007" becomes
			// "x/a.png"; unlike cached(), the version in the query is not read here, only the
			// constructor argument is.
			url_ = url.contains("?") ?
					url.substring(0, url.length() - 13) : url;
			version_ = version;
		}

		@Override
		public void run() {
			// Same download-and-store steps as cache_file but without returning the data; errors
			// are only logged.
			try {
				URL url = new URL(url_);
				URLConnection cnct = url.openConnection();
				cnct.setUseCaches(true);
				InputStream is = new BufferedInputStream(cnct.getInputStream(), 256 * 1024);
				byte[] bytes = Util.getBytes(is);
				// An empty body stores nothing and records no version, so cached() keeps reporting
				// the URL as missing.
				if (bytes.length == 0) return;
				
				String md5Url = Util.md5(url_);
				// The file is named by the MD5 of the query-stripped URL, the same key its version
				// is recorded under below.
				File file1 = new File(SceneActivity.getCacheDirectory().getAbsolutePath() + "/" + md5Url);
				FileOutputStream fos = new FileOutputStream(file1);
				BufferedOutputStream bos = new BufferedOutputStream(fos, 256 * 1024);
				bos.write(bytes, 0, bytes.length);
				bos.flush();
				bos.close();
				
				md5Url = Util.md5(url_);
				// The version is recorded only after the file has been written and closed, so an
				// exception earlier records nothing.
				setPreference(md5Url, Integer.toString(version_));
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException in CacheTask with url: " + url_);
			} catch (IOException e) {
				Log.e(TAG, "IOException, trying to cache file with url: " + url_);
			}
		}        	
    }
    /**
     * The context supplies the preferences, the files and cache directories, the assets, the
     * clipboard and activity starts.
     */
    JsBridge(Context context) {
    	context_ = context;
    }
    
    /**
     * The players are static, so they are created once for all instances, and only while
     * bgmPlayer_ is null; every playback method dereferences them, so this has to run first.
     */
    public void setUpMediaPlayers() {
    	if (bgmPlayer_ == null) {
    		bgmPlayer_ = new MediaPlayer();
    		sePlayer_ = new MediaPlayer();
    	}
    }
 
    
    /**
     * Downloads url, writes it to the cache directory under its MD5 name, records version under
     * the same key and returns the bytes as Base64 without line breaks; an empty body, a malformed
     * URL or an I/O error returns an empty string.
     */
    public String cache_file(String url, int version) {
    	// Strips a 13-character query suffix as CacheTask does; cache_resource already passes a
    	// stripped URL.
    	if (url.contains("?"))
			url = url.substring(0, url.length() - 13);
		try {
			URL u = new URL(url);
			URLConnection cnct = u.openConnection();
			cnct.setUseCaches(true);
			InputStream is = new BufferedInputStream(cnct.getInputStream(), 256 * 1024);
			byte[] b = Util.getBytes(is);
			if (b.length == 0) {
				return "";
			} else {
				String md5Url = Util.md5(url);
				File file1 = new File(SceneActivity.getCacheDirectory().getAbsolutePath() + "/" + md5Url);
				FileOutputStream fos = new FileOutputStream(file1);
				BufferedOutputStream bos = new BufferedOutputStream(fos, 256 * 1024);
				bos.write(b, 0, b.length);
				bos.flush();
				bos.close();
				
				md5Url = Util.md5(url);
				setPreference(md5Url, Integer.toString(version));
				
				return Base64.encodeToString(b, Base64.NO_WRAP);
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException in CacheTask with url: " + url);
		} catch (IOException e) {
			Log.e(TAG, "IOException, trying to cache file with url: " + url);
		}
		return "";
    }
    
    
    /**
     * Sends the argument to SceneActivity.invokeNativeAPI and expects exactly four ';'-separated
     * fields: texture URL, avatar string, an integer of expression bits and a DOM id; an empty
     * reply or any other field count gives an empty string.
     */
    public String avator(String argument) {
    	String response = SceneActivity.invokeNativeAPI(argument);
		if (response.equals("")) {
			return "";
		} else {
			String[] arr = response.split(";");
    		if (arr.length != 4) {
    			return "";
    		} else {
    			String textureURL = arr[0];
    			String avatorStr = arr[1];
    			// The third field has to be a decimal integer, or Integer.parseInt throws
    			// NumberFormatException.
    			int expressBits = Integer.parseInt(arr[2]);
    			String codes = Util.avator(textureURL, expressBits, avatorStr);
    			String domId = arr[3];
    			// The result pairs the DOM id with the code Util.avator produced, as {"id": ...,
    			// "content": ...}.
    			JSONObject obj = new JSONObject();
				try {
					obj.put("id", domId);
					obj.put("content", codes);
				} catch (JSONException e) {
					Log.e(TAG, "JSONException, id: " + domId + ", content: " + codes);
				}
    			return obj.toString();
    		}
    	}
    }
    
    /**
     * Clearing playingFile_ matters because play_bgm ignores a URL equal to it; without this a
     * later bgm_on would not restart the main track.
     */
    public void bgm_off() {
    	if (bgmPlayer_.isPlaying()) {
    		bgmPlayer_.stop();
    	}
    	playingFile_ = "";
    	bgmPaused_ = false;
    }
    
    public void bgm_on() {
    	// Written in the same form as a JavaScript argument so the normal play_bgm path applies,
    	// including the option check and the asset lookup; loop=1 makes the track repeat.
    	String jsInterface = "PlayBGM?url=bgm_main.ogg&loop=1";
    	play_bgm(jsInterface);
    }
    
    /**
     * 指定したファイルをキャッシュする。
     * @param argument キャッシュするファイルの情報。
     * @return oggファイルやキャッシュ済みの場合は空文字列、それ以外はファイルのBase64文字列。
     */
    public String cache_resource(String argument) {
    	HashMap<String, String> map = Util.parseJsInterfaceArgument(argument);
    	String url = map.get("url");
    	if (url == null || url.equals("")) {
    		return "";
    	} else {
    		// The URL with its query is what cached() receives, so cached() parses the version
    		// from the query itself.
    		String originUrl = new String(url);
    		int version = 0;
    		// The v parameter sets the version, default 0, but a query on the URL overrides it:
    		// "x/a.png?v=0000000007" gives version 7 and URL "x/a.png".
    		if (map.get("v") != null && !map.get("v").equals("")) {
    			version = Integer.parseInt(map.get("v"));
			}
    		if (url.contains("?")) {
    			version = Integer.parseInt(url.substring(url.length() - 10));
    			url = url.substring(0, url.length() - 13);
			}
    		// .caf and .aifc URLs are fetched as .ogg, the name cached() and the players look for.
    		url = modifyAudioFileName(url);
    		if (cached(originUrl, version)) {
    			return "";
			} else {
				// Audio is saved by storeFile and returns nothing to JavaScript, while other
				// resources go through cache_file, which returns their Base64 content.
				if (url.endsWith(".ogg")) {
					if (!storeFile(url)) return "";
					String md5Url = Util.md5(url);
					// Recorded under the MD5 of the converted URL, the same key cached() computes.
					setPreference(md5Url, Integer.toString(version));
					return "";
				} else {
					return cache_file(url, version);
				}   			
			}
    	}
    }
    /**
     * cache_resourceと同じ処理。
     * @param argument キャッシュするファイルの情報。
     */
    public String cache_response(String argument) {
    	return cache_resource(argument);
    }
    
    /**
     * With version 0 any recorded version counts as long as the file exists; a URL never recorded
     * has local version -1 and is never cached.
     */
    public boolean cached(String url) {
    	return cached(url, 0);
    }
    
    /**
     * True only when a recorded version is at least the requested one and the stored file exists,
     * e.g. recorded "3" with request 2 gives true, with request 4 false.
     */
    public boolean cached(String url, int version) {
		// A query suffix replaces the version argument, as in cache_resource.
		if (url.contains("?")) {
			version = Integer.parseInt(url.substring(url.length() - 10));
			url = url.substring(0, url.length() - 13);
		}
		url = modifyAudioFileName(url);
		int localVersion = -1;
		String md5Url = Util.md5(url);
		if (!getPreference(md5Url).equals("")) {
			localVersion = Integer.parseInt(getPreference(md5Url));
		}
		// Audio is looked up in the files directory under getMP3FileName's name and other
		// resources in the context cache directory under the MD5 name; because of the file check,
		// deleted files count as uncached even while their version is still recorded.
		File file = url.endsWith(".ogg") ? new File(context_.getFilesDir() + "/" + getMP3FileName(url)) : 
			new File(context_.getCacheDir(), md5Url);
		if (localVersion >= version && file.exists()) {
			return true;
		}
		return false;
    }
    
    /**
     * Copies the string parameter to the clipboard through android.text.ClipboardManager; a
     * missing or empty string does nothing.
     */
    public String copy_to_clipboard(String argument) {
    	HashMap<String, String> map = Util.parseJsInterfaceArgument(argument);
    	String text = map.get("string");
    	if (text == null || text.equals("")) return "";
    	ClipboardManager clipboard = (ClipboardManager)context_.getSystemService(Context.CLIPBOARD_SERVICE);
    	clipboard.setText(text);
    	return "";
    }
    
    /**
     * Returns {"bgm": ..., "se": ...} holding the raw preference strings, which are empty when
     * never set.
     */
    public String get_options(String argument) {
    	String bgm = bgm();
    	String se = se();
    	JSONObject obj = new JSONObject();
    	try {
    		obj.put("bgm", bgm);
    		obj.put("se", se);
		} catch (JSONException e) {
			Log.e(TAG, "JSONException, bgm: " + bgm + ", se: " + se);
		}
    	return obj.toString();
    }
    
    public MediaPlayer getBgmPlayer() {
    	return bgmPlayer_;
    }
    
    /**
     * Takes the last path segment and renames .aifc or .caf to .ogg. If the first dot is not the
     * one before a three-letter extension, that first dot becomes '_', so "se.hit.ogg" becomes
     * "se_hit.ogg" while "bgm.ogg" stays. storeFile, cached and both players share this naming.
     */
    public String getMP3FileName(String url) {
    	String[] splitedString = url.split("/");
		// split drops trailing empty strings, so an empty array comes only from a URL made of
		// slashes alone.
		if (splitedString.length == 0) {
			return "";
		} else {
			String fileName = splitedString[splitedString.length - 1];
			if (fileName.endsWith(".aifc")) {
    			fileName = fileName.substring(0, fileName.length() - 5) + ".ogg";
    		} else if (fileName.endsWith(".caf")) {
    			fileName = fileName.substring(0, fileName.length() - 4) + ".ogg";
    		}
			if (fileName.indexOf(".") != fileName.length() - 4) {
				fileName = fileName.replaceFirst("\\.", "_");
			}
			return fileName;
		}
    }
    /**
     * A missing key yields an empty string, which is why callers compare with "" rather than null.
     */
    public String getPreference(String key) {
		SharedPreferences settings = context_.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}
    public void removePreference(String key) {
    	SharedPreferences settings = context_.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
    	settings.edit().remove(key).commit();
    }
    
    public MediaPlayer getSePlayer() {
    	return sePlayer_;
    }
    
    /**
     * Opens the url parameter with an ACTION_VIEW intent so another app handles it; a missing or
     * empty URL does nothing.
     */
    public String link_external(String argument) {
    	HashMap<String, String> map = Util.parseJsInterfaceArgument(argument);
    	String url = map.get("url");
    	if (url == null || url.equals("")) return "";
    	Intent actionView = new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse(map.get("url")));
    	context_.startActivity(actionView);
    	return "";
    }
    
    /**
     * Only the extension changes: "x/a.caf" and "x/a.aifc" both become "x/a.ogg", and any other
     * URL is returned as is.
     */
    public String modifyAudioFileName(String url) {
    	if (url.endsWith(".caf") || url.endsWith(".aifc")) {
    		if (url.endsWith(".caf")) {
    			url = url.substring(0, url.length() - 4) + ".ogg";
    		} else if (url.endsWith(".aifc")) {
    			url = url.substring(0, url.length() - 5) + ".ogg";
    		}
		}
    	return url;
    }
    /**
     * Marks paused only when something was playing, so resumeBgm after this on a stopped player
     * does nothing.
     */
    public void pauseBgm() {
    	if (bgmPlayer_.isPlaying()) {
    		bgmPlayer_.pause();
    		bgmPaused_ = true;
    	}
    }
    
    /**
     * play_bgm の実装。
     * @param argument bgm情報。
     * @return 空文字列のみを戻す。
     */
    public String play_bgm(String argument) {
    	HashMap<String, String> map = Util.parseJsInterfaceArgument(argument);
    	// Playback is skipped only when the bgm option is exactly "0"; an unset option still
    	// plays.
    	if (!getPreference("bgm").equals("0")) {
    		String url = map.get("url");
    		// Asking for the current track returns at once, so repeated calls don't restart it;
    		// the URL becomes current before loading and is cleared again on each failure below.
    		if (url == null || url.equals("") || url.equals(playingFile_)) {
    			return "";
    		} else {
    			playingFile_ = url;
    			bgmPaused_ = false;
    		}
    		
    		String loop = map.get("loop");
    		boolean looping = false;
    		// A missing loop value loops; otherwise only TRUE or YES in any case, or 1, loop.
    		if (loop == null || loop.equals("")) {
    			looping = true;
    		} else if (loop.toUpperCase(Locale.getDefault()).equals("TRUE") ||
    					loop.toUpperCase(Locale.getDefault()).equals("YES") ||
    					loop.equals("1")) {
    			looping = true;
    		}
    		// Volume is the stored bgm_volume, or 0.75 when unset, and a volumn parameter
    		// overrides both; both channels get the same value.
    		float volumn = bgmVolume().equals("") ? 0.75f : Float.parseFloat(bgmVolume());
    		if (map.get("volumn") != null && !map.get("volumn").equals("")) {
    			volumn = Float.parseFloat(map.get("volumn"));
    		}
    		
    		FileDescriptor fd = null;
    		AssetFileDescriptor afd = null;
    		// Any URL containing bgm_main plays the asset bundled with the app, which needs the
    		// asset's offset and length; other tracks are read from the files directory where
    		// storeFile saved them.
    		if (url.contains("bgm_main")) {
    			try {
    				afd = context_.getAssets().openFd("bgm_main.ogg");
    				fd = afd.getFileDescriptor();
    			} catch (IOException e) {
    				Log.e(TAG, "Failed to open fd of bgm_main.ogg.");
    				playingFile_ = "";
    				return "";
    			}
    		}
    		// reset puts the player back in the idle state that setDataSource requires, even when
    		// a track is playing.
    		bgmPlayer_.reset();
    		bgmPlayer_.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		try {
    			if (fd == null) {
    				String path = context_.getFilesDir() + "/" + getMP3FileName(url);
    				FileInputStream fis = new FileInputStream(path);
    				fd = fis.getFD();
    				bgmPlayer_.setDataSource(fd);
    				// The stream can be closed once setDataSource has taken the descriptor.
    				fis.close();
    			} else {
    				bgmPlayer_.setDataSource(fd, afd.getStartOffset(), afd.getLength());
    				afd.close();
    			}
    		} catch (Exception e) {
    			Log.e(TAG, "Failed to set data source. " + e.getMessage());
    			playingFile_ = "";
    			return "";
    		}
    		bgmPlayer_.setVolume(volumn, volumn);
    		bgmPlayer_.setLooping(looping);
    		bgmPlayer_.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e(TAG, "Failed to play bgm: " + url + 
							", what: " + what + " extra: " + extra);
					return false;
				}
			});
    		bgmPlayer_.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
    		// Preparation runs in the background and the prepared listener starts playback, so
    		// this returns before sound begins.
    		bgmPlayer_.prepareAsync();
    	}
    	return "";
    }
    
    /**
     * play_seの実装。
     * @param argument se情報。
     * @return 空文字列のみを戻す。
     */
    public String play_se(String argument) {
    	HashMap<String, String> map = Util.parseJsInterfaceArgument(argument);
    	// Same option rule as play_bgm: skipped only when se is "0".
    	if (!getPreference("se").equals("0")) {
    		String url = map.get("url");
    		if (url == null || url.equals("")) {
    			return "";
    		}
    		
    		// The default volume here is 1.0 rather than BGM's 0.75.
    		float volumn = seVolume().equals("") ? 1.0f : Float.parseFloat(seVolume());
    		if (map.get("volumn") != null && !map.get("volumn").equals("")) {
    			volumn = Float.parseFloat(map.get("volumn"));
    		}
    		
    		String path = context_.getFilesDir() + "/" + getMP3FileName(url);
    		// Every effect resets the single shared player, cutting off any effect still sounding.
    		sePlayer_.reset();
    		try {
    			FileInputStream fis = new FileInputStream(path);
    			sePlayer_.setDataSource(fis.getFD());
    			fis.close();
    		} catch (Exception e) {
    			// A failed data source is only logged; the following calls still run.
    			Log.e(TAG, "Failed to set data source: " + path);
    		}
    		sePlayer_.setVolume(volumn, volumn);
    		sePlayer_.setLooping(false);
    		sePlayer_.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    			@Override
    			public void onPrepared(MediaPlayer mp) {
    				mp.start();
    			}
    		});
    		try {
				// Synchronous prepare; the prepared listener set above starts playback.
				sePlayer_.prepare();
			} catch (IOException e) {
				Log.e(TAG, "IOException, trying to play se: " + url);
			} catch (IllegalStateException e) {
				Log.e(TAG, "IllegalStateException, trying to play se: " + url);
			}
    	}
    	return "";
    }
    
    public String remove_cache_resource(String argument) {
    	// Deletes every file directly in the cache directory and sets the resource version to -1.
    	// Per-URL versions stay recorded, but cached() also needs the file, so non-audio resources
    	// read as uncached while .ogg files in the files directory survive.
    	File[] files = context_.getCacheDir().listFiles();
    	for (File file : files)
			file.delete();
    	setPreference("SaturnResourceVersion", Integer.toString(-1));
    	return "";
    }
    
    public String remove_cache_response(String argument) {
    	return remove_cache_resource(argument);
    }
    
    public void resumeBgm() {
    	if (bgmPaused_) {
    		bgmPlayer_.start();
    		bgmPaused_ = false;
    	}
    }
    
    /**
     * Stores volumn as the bgm_volume string; it takes effect only when play_bgm next loads a
     * track.
     */
    public String set_bgm_volume(String argument) {
    	HashMap<String, String> map = Util.parseJsInterfaceArgument(argument);
    	String volumn = map.get("volumn");
    	if (volumn == null || volumn.equals("")) return "";
    	
    	setPreference("bgm_volume", map.get("volumn"));
    	return "";
    }
    
    public String set_option(String argument) {
    	HashMap<String, String> map = Util.parseJsInterfaceArgument(argument);
    	String bgm = map.get("bgm");
    	String se = map.get("se");
    	// The bgm value is stored before it is read back, so the play_bgm inside bgm_on sees the
    	// new setting; "1" starts the main track and any other value stops BGM.
    	if (bgm != null && !bgm.equals("")) {
    		set_bgm(bgm);
    		if (bgm().equals("1")) {
    			bgm_on();
			} else {
				bgm_off();
			}
		}
    	if (se != null && !se.equals("")) {
    		set_se(se);
    		// Any se value other than "1" pauses a playing effect; turning it on needs nothing
    		// because play_se checks the option on every call.
    		if (!se().equals("1")) {
    			if (sePlayer_.isPlaying()) {
    				sePlayer_.pause();
    			}
			}
		}
    	return "";
    }
    
    /**
     * Stored as SaturnResourceVersion, which resourceVersion() reads back.
     */
    public String set_resource_version(String argument) {
    	HashMap<String, String> map = Util.parseJsInterfaceArgument(argument);
    	if (map.get("version") != null && !map.get("version").equals("")) {
    		setPreference("SaturnResourceVersion", map.get("version"));
    	}
    	return "";
    }
    
    public String set_se_volume(String argument) {
    	HashMap<String, String> map = Util.parseJsInterfaceArgument(argument);
    	String volumn = map.get("volumn");
    	if (volumn == null || volumn.equals("")) return "";
    	setPreference("se_volume", map.get("volumn"));
    	return "";
    }
    
    /**
     * commit writes before returning, so a read right after sees the new value.
     */
    public void setPreference(String key, String value) {
    	SharedPreferences settings = context_.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString(key, value);
    	editor.commit();
    }
    
    /**
     * Downloads url into the files directory under getMP3FileName's name, where cached() and the
     * players look for audio; returns false on a malformed URL or an I/O error.
     */
    public boolean storeFile(String url) {
    	String[] splitedString = url.split("/");
		if (splitedString.length == 0) {
			return false;
		} else {
			String fileName = getMP3FileName(url);
			try {
				
				// The default response cache is read and set back as it is, and setUseCaches(true)
				// lets this connection use it.
				ResponseCache cache = ResponseCache.getDefault();
				ResponseCache.setDefault(cache);
				
				URL u = new URL(url);
				URLConnection cnct = u.openConnection();
				cnct.setUseCaches(true);
				InputStream is = new BufferedInputStream(cnct.getInputStream());
				byte[] bytes = Util.getBytes(is);
				
				File file = new File(context_.getFilesDir() + "/" + fileName);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.flush();
				fos.close();
				return true;
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedException" + e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, "IOException, trying to save mp3 file with url: " + url);
			}
			return false;
		}
    }
    
    String bgm() {
    	return getPreference("bgm");
    }
    
    String bgmVolume() {
    	return getPreference("bgm_volume");
    }
    
    String resourceVersion() {
    	// An unset version reads as "0"; after remove_cache_resource it reads as "-1".
    	return getPreference("SaturnResourceVersion").equals("") ? "0" : getPreference("SaturnResourceVersion");
    }
    
    String se() {
    	return getPreference("se");
    }
    
    void set_bgm(String value) {
    	setPreference("bgm", value);
    }
    
    void set_se(String value) {
    	setPreference("se", value);
    }
    
    String seVolume() {
    	return getPreference("se_volume");
    }
    
    public interface OnLoginListener {
    	/**
    	 * ログインの通知があった場合に実行される。
    	 */
    	void onLogin(String language);
    }
    
    public interface OnPaymentProductsListener {
    	/**
    	 * 商品情報の取得の通知があった場合に実行される。
    	 */
    	void onPaymentProducts(String items);
    }
    
    public interface OnPaymentRequestListener {
    	/**
    	 * 支払いの通知があった場合に実行される。
    	 */
    	void onPaymentRequest(String id);
    }
    
    public interface OnPlayMovieListener {
    	
    	/**
    	 * 動画再生の通知があった場合に実行される。
    	 * @param uri 動画ファイル。
    	 */
    	void onPlayMovie(Uri uri);
    }
}
