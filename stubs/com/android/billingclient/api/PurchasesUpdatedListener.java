// Stand-in for Play Billing's purchase-flow callback; the stand-in only ever reports
// USER_CANCELED with null purchases (see BillingClient.launchBillingFlow).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
