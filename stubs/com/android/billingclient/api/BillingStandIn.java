// Test hook of the Play Billing stand-in (not part of the real library): the "store" state that
// BillingClient answers from. Only test code fills it; the app never does.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingStandIn {

    /** Purchases the user owns: returned by queryPurchasesAsync, removed by consumeAsync. */
    public static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    private BillingStandIn() {
    }

    /** Adds an owned, purchased, unacknowledged in-app purchase of the product. */
    public static Purchase addPurchase(String sku, String purchaseToken) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("purchaseToken", purchaseToken);
            json.put("purchaseState", 0);
            json.put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString(), "");
            purchases.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Empties the purchases. */
    public static void reset() {
        purchases.clear();
    }
}
