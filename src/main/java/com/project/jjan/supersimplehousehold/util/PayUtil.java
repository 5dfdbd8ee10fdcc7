/*
 * Wraps a Play Billing client for a single in-app product id that removes ads. The constructor
 * starts the connection; after a successful setup it fetches that product's details and only then
 * marks the helper connected, so earlier calls get a toast or null. A purchase started by
 * doBillingFlowAdRemove reports back through onPurchasesUpdated, which acknowledges new purchases
 * and sets the ad-remove flag in PreferenceUtil. getAdRemove restores that flag from past
 * purchases, and purchase() consumes every owned in-app purchase and clears the flag. Billing
 * callbacks post their toasts with runOnUiThread.
 */
package com.project.jjan.supersimplehousehold.util;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class PayUtil implements PurchasesUpdatedListener, ConsumeResponseListener {
    private Activity mActivity;
    private BillingClient mBillingClient;
    /**
     * Filled only when the details query returns the ad-remove product. It stays null otherwise,
     * even after isConnected becomes true.
     */
    private SkuDetails skuAdRemove;

    private final String SKU_ID_AD_REMOVE = "ad_remove";

    /**
     * Set to true once the details query answers, whether or not the product was found. The public
     * calls check it first.
     */
    private boolean isConnected = false;


    public PayUtil(Activity activity) {
        this.mActivity = activity;
        initialize();
    }


    /**
     * Builds the client with this object as its purchase listener and with pending purchases
     * enabled, which the builder requires. It then starts connecting asynchronously, and the
     * results arrive in the listener below.
     */
    private void initialize() {
        // PurchaseUpdateListener 재정의 하여 BillingClient 생성
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // BillingClient 접속 setup
        mBillingClient.startConnection(new BillingClientStateListener() {
            // 접속 끊어짐
            @Override
            public void onBillingServiceDisconnected() {
            }

            // 접속 셋업 완료 리스너
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Details are requested only after a successful setup. Any other setup result
                // leaves isConnected false, so the public calls keep refusing.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 정상 셋업 완료, 상품 정보 요청
                    List<String> skuList = new ArrayList<>();
                    skuList.add(PayUtil.this.SKU_ID_AD_REMOVE);
                    SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                    skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                for(SkuDetails skuDetail : skuDetailsList) {
                                    String sku = skuDetail.getSku();
                                    String price = skuDetail.getPrice();

                                    if(sku.equals(PayUtil.this.SKU_ID_AD_REMOVE)) {
                                        PayUtil.this.skuAdRemove = skuDetail;
                                    }
                                }
                            }
                            // Runs for every details response, including an error code or a null
                            // list.
                            PayUtil.this.isConnected = true;
                        }
                    });
                }
            }
        });
    }


    /**
     * Opens the store's purchase screen for the stored product details. The outcome arrives later
     * in onPurchasesUpdated, not as a return value here.
     */
    public void doBillingFlowAdRemove() {
        if(!isConnected) {
            FunctionUtil.showToast(mActivity, "인터넷 연결 상태가 원활하지 않습니다!");
            return;
        }
        // 구매 진행하므로 BillingFlowParams 먼저 생성
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuAdRemove).build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
        // Only the launch result is checked here; response code 7 gets its own toast.
        if(billingResult.getResponseCode() == 7) {
            FunctionUtil.showToast(mActivity, "이미 구매한 항목입니다!");
        }

        // 아래 리스너 PurchasesUpdatedListener e Override 함수 참고
    }


    /**
     * Restores the ad-remove flag from purchases the store already holds. The first purchased item
     * whose product ids include the ad-remove id sets the flag and ends the search; if none
     * matches, a toast reports that there is no record.
     */
    public void getAdRemove() {
        if(!isConnected) {
            FunctionUtil.showToast(mActivity, "구글 플레이에 접속되지 않았습니다!");
            return;
        }

        // 과거 구매 정보 조회하여 contains ad_remove
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                for(Purchase purchase : list) {
                    // Pending or other non-purchased states are skipped, so they cannot turn the
                    // flag on.
                    if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    ArrayList<String> skuList = purchase.getSkus();
                    for(String sku : skuList) {
                        if(sku.equals(PayUtil.this.SKU_ID_AD_REMOVE)) {
                            mActivity.runOnUiThread(() -> FunctionUtil.showToast(mActivity, "구매 기록이 복구되었습니다!\n앱을 다시 실행해주세요!"));
                            PreferenceUtil.setAdRemove(mActivity, true);
                            return;
                        }
                    }
                }
                mActivity.runOnUiThread(() -> FunctionUtil.showToast(mActivity, "구매 기록이 없습니다!"));
            }
        });
    }


    /**
     * Returns null until the helper is connected. It may still return null after connecting if the
     * details query did not return the product.
     */
    public SkuDetails getSkuAdRemove() {
        if(!isConnected) {
            return null;
        }
        return skuAdRemove;
    }

    /**
     * Consumes every in-app purchase the store returns, making one async call per purchase token.
     * Each completion clears the ad-remove flag. Consuming a purchase lets the same product be
     * bought again.
     */
    public void purchase() {
        // 로컬상에서 소모품 이쓴지 체크, 전체 아이템 조회
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                for(Purchase purchase : list) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                    mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String s) {
                            Log.d("JJAN_DEBUG", "onConsumeResponse: " + s);
                            PreferenceUtil.setAdRemove(mActivity, false);
                            mActivity.runOnUiThread(() -> FunctionUtil.showToast(mActivity, "소모"));
                        }
                    });
                }
            }
        });
    }


    // 소모성 아닌 경우 확인 함수
    private void handlePurchase(Purchase purchase) {
        // Acknowledges only purchases that are completed and not yet acknowledged; pending ones
        // wait for a later update. The toast is shown whatever result the acknowledgement returns.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    PayUtil.this.mActivity.runOnUiThread(() -> FunctionUtil.showToast(PayUtil.this.mActivity, "구매가 확인되었습니다.\n앱을 재시작해주세요!"));
                }
            });
        }
    }


    public boolean isConnected() {
        return isConnected;
    }


    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case 0:
                break;
            default:
        }
    }


    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
        // On OK, every purchase in the list goes through handlePurchase, and the flag is set if at
        // least one is in the PURCHASED state. A null list, a user cancel or any other code
        // changes nothing.
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (list == null) {
                    break;
                }
                boolean isPurchased = false;
                for(Purchase purchase : list) {
                    // 구매 처리 완료
                    handlePurchase(purchase);
                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        isPurchased = true;
                    }
                }
                if(isPurchased) {
                    PreferenceUtil.setAdRemove(mActivity, true);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                break;
            default:
        }
    }
}
