// Stand-in for Play Billing's SkuDetails (a product on sale), read from a JSON like Play's:
//   {"productId":"ad_remove","type":"inapp","price":"₩1,100"}   (type defaults to "inapp")
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String originalJson;
    private final String sku;
    private final String type;
    private final String price;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        this.originalJson = jsonSkuDetails;
        this.sku = json.getString("productId");
        this.type = json.optString("type", BillingClient.SkuType.INAPP);
        this.price = json.optString("price", "");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
