/*
 * Hosts the cocos2d-x game, loading the native library "game" when the class loads and bridging
 * Android events to native code. onCreate stores the instance in a static field before calling
 * setJNIEnv. The static helpers for the cache directory, the context and starting WebViewActivity
 * therefore work only after the first onCreate. Window-focus changes and a pending "argument"
 * extra are forwarded to native methods, and Back ends the whole process.
 */
package jp.co.melvinor.android.rockmanxovercn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SceneActivity extends Cocos2dxActivity {
    static {
        System.loadLibrary("game");
    }

    /**
     * Shared by every static helper; it is null until onCreate runs.
     */
    private static Activity activity_;
    private static String TAG = SceneActivity.class.getSimpleName();

    public static File getCacheDirectory() {
        return activity_.getCacheDir();
    }

    public static Context getContext() {
        return activity_;
    }

    /**
     * Opens WebViewActivity with the URL in its "url" extra, without a transition animation,
     * clearing activities above any existing instance of it.
     */
    public static void startWebViewActivity(String url) {
        Intent intent = new Intent(activity_, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity_.startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes the activity, calls the native exit, then kills its own process.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            SceneActivity.this.finish();
            Util.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        }
        return false;
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        activity_ = this;
        setJNIEnv();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {   
            String argument = bundle.getString("argument");       
            if (argument != null) {
                // The extra is passed to native code once; removing it keeps a later resume of the
                // same intent from running it again.
                invokeNativeAPI(argument);
                intent.removeExtra("argument");
            }
        }       
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override 
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        handleOnWindowFocusChanged(hasFocus);
    }

    private native void setJNIEnv();
    public native static String invokeNativeAPI(String funcName);
    public native static void handleOnWindowFocusChanged(boolean hasFocus);
}
