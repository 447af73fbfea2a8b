package net.jalnedor.appdriver.sdk.compress;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.jalnedor.appdriver.sdk.AppDriverPromotionLayout;

public final class PromotionWebClient extends WebViewClient
{
  private AppDriverPromotionLayout promotionLayout;
  
  public PromotionWebClient(AppDriverPromotionLayout layout)
  {
    promotionLayout = layout;
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String requestedUrl)
  {
    LogUtil.debug("exitUrl", requestedUrl);
    // Checked before the scheme test, so the exit command closes the layout instead of being
    // loaded.
    if (requestedUrl.equals("command://exit"))
    {
      AppDriverPromotionLayout.closeLayout(promotionLayout);
      return true;
    }
    if ((!requestedUrl.startsWith("appdriver://")) && (!requestedUrl.startsWith("appdrivers://")))
      return false;
    String url = null;
    if (requestedUrl.startsWith("appdriver://"))
    {
      url = requestedUrl.replace("appdriver://", "http://");
    }
    else if (requestedUrl.startsWith("appdrivers://"))
    {
      url = requestedUrl.replace("appdrivers://", "https://");
    }
    else
    {
      LogUtil.warn("Invalid URL: ", requestedUrl);
    }
    Intent nextIntent = new Intent();
    nextIntent.setAction("android.intent.action.VIEW");
    nextIntent.setData(Uri.parse(url));
    AppDriverPromotionLayout.getContext(promotionLayout).startActivity(nextIntent);
    return true;
  }
}
