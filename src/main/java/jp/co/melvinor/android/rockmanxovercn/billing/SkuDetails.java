/*
 * Parses one product description, given as JSON text, into its id, type, price, title and
 * description strings, and keeps the raw text for toString. optString turns missing keys into
 * empty strings, so only text that is not a JSON object makes the constructor throw JSONException.
 */
package jp.co.melvinor.android.rockmanxovercn.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String json_;
	String sku_;
	String type_;
	String price_;
	String title_;
	String description_;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		json_ = jsonSkuDetails;
		JSONObject o = new JSONObject(json_);
		sku_ = o.optString("productId");
		type_ = o.optString("type");
		price_ = o.optString("price");
		title_ = o.optString("title");
		description_ = o.optString("description");
	}

	public String getSku() {
		return sku_;
	}

	public String getType() {
		return type_;
	}

	public String getPrice() {
		return price_;
	}

	public String getTitle() {
		return title_;
	}

	public String getDescription() {
		return description_;
	}

	@Override
	public String toString() {
		return "SkuDetails: " + json_;
	}
}
