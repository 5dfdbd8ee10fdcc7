// Stand-in for Play Billing's connection callback; BillingClient.startConnection reports OK at once.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
