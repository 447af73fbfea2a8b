/*
 * Builds a full-size WebView inside this layout and starts the promotion load from the
 * constructor; helper classes drive the layout through its static methods. fetchPromotion blocks
 * on HTTP, so the page reaches the WebView only through the handler, which posts to the thread
 * that built the layout.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.IOException;

import net.jalnedor.appdriver.sdk.compress.AppInfo;
import net.jalnedor.appdriver.sdk.compress.LogUtil;
import net.jalnedor.appdriver.sdk.compress.PromotionLoadTask;
import net.jalnedor.appdriver.sdk.compress.PromotionWebClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Shows the AppDriver promotion page in a WebView. Made with an Activity (links open other
 * activities from it) after AppInfo.init; it starts loading the page at once and removes itself
 * from its parent when the page asks for "command://exit".
 */
public class AppDriverPromotionLayout extends FrameLayout
{
  private final WebView webView;
  /**
   * Handler() binds to the Looper of the thread running the constructor, so the layout must be
   * built on a thread that has one, normally the UI thread, for the posted page loads to run
   * there.
   */
  private final Handler handler = new Handler();
  
  public AppDriverPromotionLayout(Context context)
  {
    super(context);
    webView = new WebView(context);
    webView.setWebViewClient(new PromotionWebClient(this));
    addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    new PromotionLoadTask(this).execute();
  }
  
  /**
   * Runs off the UI thread: fetches the promotion page and posts it to the WebView. Returns the
   * page, or null when it could not be fetched.
   */
  public static Object fetchPromotion(final AppDriverPromotionLayout layout)
  {
    final String url = AppInfo.getPromotionPageUrl();
    try
    {
      HttpClient client = new DefaultHttpClient();
      // The connect wait and the read wait are each capped at 10000 ms; a timeout arrives as an
      // IOException and yields null.
      HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
      HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
      HttpResponse response = client.execute(new HttpGet(url));
      // Any status but 200 is logged and returns null without touching the WebView.
      if (response.getStatusLine().getStatusCode() != 200)
      {
        LogUtil.warn("AppDriverPromotion", "fetch failed: " + response.getStatusLine());
        return null;
      }
      final String page = EntityUtils.toString(response.getEntity(), "UTF-8");
      layout.handler.post(new Runnable()
      {
        public void run()
        {
          // The promotion URL serves as the base, so relative links and resources in the page
          // resolve against it.
          layout.webView.loadDataWithBaseURL(url, page, "text/html", "UTF-8", null);
        }
      });
      return page;
    }
    catch (IOException e)
    {
      LogUtil.error("AppDriverPromotion", "fetchPromotion", e);
      return null;
    }
  }
  
  /** Removes the layout from its parent. */
  public static void closeLayout(AppDriverPromotionLayout layout)
  {
    // Stops any load before detaching; a layout without a parent is left as is.
    layout.webView.stopLoading();
    ViewGroup parent = (ViewGroup)layout.getParent();
    if (parent != null)
      parent.removeView(layout);
  }
  
  public static Context getContext(AppDriverPromotionLayout layout)
  {
    return layout.getContext();
  }
}
