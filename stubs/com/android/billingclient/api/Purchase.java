// Stand-in for Play Billing's Purchase, read from a purchase JSON like Play's:
//   {"productId":"ad_remove","purchaseToken":"token-1","purchaseState":0,"acknowledged":false}
// ("productIds":[...] may be given instead of "productId"). As in Play's JSON, purchaseState 0
// (or no purchaseState) means purchased and 4 means pending; getPurchaseState() maps these to
// Purchase.PurchaseState.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;
    private final int purchaseState;
    private volatile boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.getString(i));
            }
        } else if (json.has("productId")) {
            skus.add(json.getString("productId"));
        }
        // A missing purchaseToken throws here; Play Billing also reads "token" and requires
        // neither.
        this.purchaseToken = json.getString("purchaseToken");
        int state = json.optInt("purchaseState", 0);
        // States other than 0 or 4 become UNSPECIFIED_STATE here; Play Billing reports PURCHASED
        // for all but 4.
        this.purchaseState = state == 0 ? PurchaseState.PURCHASED
                : state == 4 ? PurchaseState.PENDING : PurchaseState.UNSPECIFIED_STATE;
        this.acknowledged = json.optBoolean("acknowledged", false);
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void markAcknowledged() {
        acknowledged = true;
    }
}
