// Stand-in for the Play Billing client (com.android.billingclient.api.BillingClient).
// There is no Play Store here, so it answers as for an unpaid user: the connection is set up at
// once, no products are on sale, a billing flow never completes a purchase, and the owned
// purchases are those in BillingStandIn.purchases (empty unless a test puts one there). All
// listeners are called back at once, on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** Response codes, with the same values as Play Billing. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(disconnected(), null);
            return;
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<SkuDetails>());
    }

    /**
     * Returns ITEM_UNAVAILABLE when the params name no product and ITEM_ALREADY_OWNED when the
     * product is among the held purchases. Otherwise the flow "opens" (OK) and the user backs out
     * of it: the PurchasesUpdatedListener gets USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        SkuDetails details = params.getSkuDetails();
        if (details == null) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "No product given");
        }
        for (Purchase purchase : BillingStandIn.purchases) {
            if (purchase.getSkus().contains(details.getSku())) {
                return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
            }
        }
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** Answers the held purchases for in-app products; there are never any subscriptions. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            owned.addAll(BillingStandIn.purchases);
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    /** Removes the purchase with the token from the held list. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        Purchase purchase = findPurchase(token);
        BillingResult result;
        if (!ready) {
            result = disconnected();
        } else if (purchase == null) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        } else {
            BillingStandIn.purchases.remove(purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        listener.onConsumeResponse(result, token);
    }

    /** Marks the held purchase with the token as acknowledged. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = findPurchase(params.getPurchaseToken());
        BillingResult result;
        if (!ready) {
            result = disconnected();
        } else if (purchase == null) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        } else {
            purchase.markAcknowledged();
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        listener.onAcknowledgePurchaseResponse(result);
    }

    private static Purchase findPurchase(String token) {
        for (Purchase purchase : BillingStandIn.purchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }
}
