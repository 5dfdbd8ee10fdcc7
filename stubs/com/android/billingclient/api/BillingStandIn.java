// Test hook of the Play Billing stand-in (not part of the real library): the owned purchases that
// BillingClient answers from. It stays empty, so the app is unpaid, unless a test adds a purchase.
package com.android.billingclient.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingStandIn {

    /** Purchases the user owns: returned by queryPurchasesAsync, removed by consumeAsync. */
    public static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    private BillingStandIn() {
    }
}
