// Stand-in for Play Billing's SkuDetails (a product on sale). The stand-in puts no product on sale
// (BillingClient.querySkuDetailsAsync answers an empty list), so none is ever made: only the
// getters the app reads are here.
package com.android.billingclient.api;

public class SkuDetails {

    private String sku;
    private String price;

    private SkuDetails() {
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
