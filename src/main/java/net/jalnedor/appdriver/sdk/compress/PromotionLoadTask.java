/*
 * Runs AppDriverPromotionLayout.fetchPromotion for one layout on the AsyncTask background thread
 * and returns its result as the task result; the task adds no onPostExecute of its own.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.os.AsyncTask;

import net.jalnedor.appdriver.sdk.AppDriverPromotionLayout;

public final class PromotionLoadTask extends AsyncTask
{
  private AppDriverPromotionLayout promotionLayout;
  
  public PromotionLoadTask(AppDriverPromotionLayout layout)
  {
    promotionLayout = layout;
  }
  
  @Override
  protected final Object doInBackground(Object... params)
  {
    return AppDriverPromotionLayout.fetchPromotion(promotionLayout);
  }
}
