/*
 * Stand-in for the store's in-app billing service (the store is not part of this project and is
 * not rebuilt). It answers product details from the ids asked for, and answers every purchase
 * unpaid; only a test's own call to setPaid may make it answer a purchase.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingService {
    private static boolean paid = false;

    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The details of each product asked for, as JSON texts. */
    public static List<String> getSkuDetails(List<String> productIds) throws JSONException {
        List<String> details = new ArrayList<String>();
        for (String id : productIds) {
            details.add(new JSONObject().put("productId", id).put("type", "inapp").put("title", id).toString());
        }
        return details;
    }

    /** The purchase data and its signature, or null when the purchase is not paid. */
    public static String[] purchase(String packageName, String productId) throws JSONException {
        if (!paid) {
            return null;
        }
        long now = System.currentTimeMillis();
        String json = new JSONObject().put("orderId", "order." + now).put("packageName", packageName)
                .put("productId", productId).put("purchaseTime", now).put("purchaseState", 0)
                .put("purchaseToken", productId + "." + now).toString();
        return new String[] {json, ""};
    }
}
