/*
 * Parses one purchase record, given as JSON text, together with its signature string, into
 * read-only fields. The raw text is kept so that getOriginalJson and toString return it unchanged.
 * Every field is read with an opt getter, so absent keys become empty strings or zero, and only
 * text that is not a JSON object makes the constructor throw JSONException.
 */
package jp.co.melvinor.android.rockmanxovercn.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private String orderId_;
	private String packageName_;
	private String sku_;
	private long purchaseTime_;
	private int purchaseState_;
	private String developerPayload_;
	private String token_;
	private String originalJson_;
	private String signature_;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		originalJson_ = jsonPurchaseInfo;
		JSONObject o = new JSONObject(originalJson_);
		orderId_ = o.optString("orderId");
		packageName_ = o.optString("packageName");
		sku_ = o.optString("productId");
		// With no purchaseTime key this is 0, and with no purchaseState key the state is also 0.
		purchaseTime_ = o.optLong("purchaseTime");
		purchaseState_ = o.optInt("purchaseState");
		developerPayload_ = o.optString("developerPayload");
		// Reads "token" first and falls back to "purchaseToken" when that key is absent, so either
		// JSON shape yields a token; with neither key the token is an empty string.
		token_ = o.optString("token", o.optString("purchaseToken"));
		signature_ = signature;
	}

	public String getOrderId() {
		return orderId_;
	}

	public String getPackageName() {
		return packageName_;
	}

	public String getSku() {
		return sku_;
	}

	public long getPurchaseTime() {
		return purchaseTime_;
	}

	public int getPurchaseState() {
		return purchaseState_;
	}

	public String getDeveloperPayload() {
		return developerPayload_;
	}

	public String getToken() {
		return token_;
	}

	public String getOriginalJson() {
		return originalJson_;
	}

	public String getSignature() {
		return signature_;
	}

	@Override
	public String toString() {
		return "PurchaseInfo: " + originalJson_;
	}
}
