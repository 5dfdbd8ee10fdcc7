/*
 * Tests the ad-removal screen against the purchase list held in BillingStandIn.purchases, which
 * the After method empties after each test. addPurchase puts one owned, unacknowledged ad_remove
 * purchase into that list. openPayFromDrawer reaches PayActivity through MainActivity's drawer and
 * waits for the billing thread. The checks cover the restore toast, PreferenceUtil's ad-removal
 * flag, the list being emptied and whether a fresh MainActivity shows its adView.
 */
package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.activity.PayActivity;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 16: ad removal over the billing stand-in, and the banners. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void unpaid() {
        // The list is static and would otherwise carry one test's purchase into the next.
        BillingStandIn.purchases.clear();
    }

    /** Puts an owned, purchased, unacknowledged in-app purchase of the product into the store. */
    private static void addPurchase(String sku, String purchaseToken) throws Exception {
        JSONObject json = new JSONObject();
        json.put("productId", sku);
        json.put("purchaseToken", purchaseToken);
        json.put("purchaseState", 0);
        json.put("acknowledged", false);
        // The empty second argument is the signature.
        BillingStandIn.purchases.add(new Purchase(json.toString(), ""));
    }

    /** Opens PayActivity from the drawer and waits for its billing-poll thread to report back. */
    private static PayActivity openPayFromDrawer() {
        MainActivity main = Screens.startMain().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_ad_remove));
        // The drawer item only records a started intent, so that intent is used to build and set
        // up PayActivity.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Button price = pay.findViewById(R.id.btnAdRemove);
        // With no product details, the price button ends up showing this error text, which marks
        // the billing thread as done.
        Screens.waitUntil(() -> price.getText().toString().equals("인터넷 연결 오류!"));
        return pay;
    }

    @Test
    public void unpaidUserSeesNoProductNoPurchaseRecordAndKeepsTheBanner() throws Exception {
        PayActivity pay = openPayFromDrawer();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.adView).getVisibility());

        pay.findViewById(R.id.btnAdRemove).performClick();
        pay.findViewById(R.id.btnRestore).performClick();
        // Restore with no purchase only toasts.
        assertEquals("구매 기록이 없습니다!", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.btnPurchase).performClick();
        Screens.idle();
        assertFalse(PreferenceUtil.isAdRemove(pay));
        // Purchase with nothing owned leaves both the flag and the list unchanged.
        assertTrue(BillingStandIn.purchases.isEmpty());
        assertEquals(View.VISIBLE, Screens.startMain().get().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void restoredPurchaseRemovesAdsOnTheNextScreenAndConsumeUndoesIt() throws Exception {
        addPurchase("ad_remove", "token-1");
        PayActivity pay = openPayFromDrawer();

        pay.findViewById(R.id.btnRestore).performClick();
        assertEquals("구매 기록이 복구되었습니다!\n앱을 다시 실행해주세요!", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceUtil.isAdRemove(pay));
        // The flag is read when a screen is built, so a newly started MainActivity hides the
        // banner.
        assertEquals(View.GONE, Screens.startMain().get().findViewById(R.id.adView).getVisibility());

        pay.findViewById(R.id.btnPurchase).performClick();
        Screens.idle();
        // Purchase on an owned item consumes it, emptying the list and clearing the flag.
        assertFalse(PreferenceUtil.isAdRemove(pay));
        assertTrue(BillingStandIn.purchases.isEmpty());
    }
}
