// Stand-in for Play Billing's product-lookup callback (BillingClient.querySkuDetailsAsync).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
