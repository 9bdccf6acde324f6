/*
 * Buys one-time products through a BillingClient whose purchase updates come back to this class,
 * and records owned add-ons in prefs. startPurchase remembers the type, view and url;
 * onPurchasesUpdated unlocks by that remembered type, tells the callback and loads the url. In
 * mode 1 the constructor hands syncOwned to GetPremium.connect; syncOwned queries owned INAPP
 * purchases and writes each add-on's state.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

import java.util.Collections;
import java.util.List;

/**
 * The one-time add-ons through Play Billing: removeAds (prefs removeAdsPurchased,
 * BaseValues.removeads_IAP) and assistant (prefs assistantNewPremium). Mode 1 also takes the
 * store's word on the add-ons owned now.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    public interface PriceCallback {
        void onPrice(String price);
    }

    public interface PurchaseCallback {
        void onPurchased(String type);
    }

    public Activity activity;
    public PurchaseCallback callback;
    private final Context context;
    private final SharedPreferences prefs;
    private final BillingClient billingClient;
    /**
     * Starts empty, so an update arriving before any startPurchase unlocks nothing: unlock matches
     * neither type.
     */
    private String pendingType = "";
    private WebView pendingView;
    private String pendingUrl;

    public BillingHelper(Context context, Activity activity, int mode) {
        this.context = context;
        this.activity = activity;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        if (mode == 1) GetPremium.connect(billingClient, this::syncOwned);
    }

    /**
     * Calls back only when product details with a one-time offer exist; otherwise priceCallback is
     * never called.
     */
    public void requestPrice(Context context, String tag, String sku, PriceCallback priceCallback) {
        GetPremium.queryProduct(billingClient, sku, BillingClient.ProductType.INAPP, details -> {
            if (details != null && details.getOneTimePurchaseOfferDetails() != null) {
                priceCallback.onPrice(details.getOneTimePurchaseOfferDetails().getFormattedPrice());
            }
        });
    }

    /** Buys the add-on sku of type (removeAds or assistant); once bought, callback hears of it and view loads url. */
    public void startPurchase(Context context, String sku, String type, PurchaseCallback callback, WebView view, String url) {
        // Each call overwrites the pending fields, so with two purchases started the next update
        // applies the last one's type, view and url. A null callback keeps the one set earlier.
        pendingType = type;
        pendingView = view;
        pendingUrl = url;
        if (callback != null) this.callback = callback;
        GetPremium.queryProduct(billingClient, sku, BillingClient.ProductType.INAPP, details -> {
            // With no product details or no activity the user gets a toast and no billing flow
            // starts.
            if (details == null || activity == null) {
                GetPremium.toast(context, R.string.purchase_unavailable);
                return;
            }
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build());
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Any non-OK code, including a user cancel, or a null or empty list shows a toast and
        // unlocks nothing.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            GetPremium.toast(context, R.string.purchase_not_completed);
            return;
        }
        // The add-on unlocked comes from pendingType, not from the products in the purchase list.
        unlock(pendingType, true);
        if (callback != null) callback.onPurchased(pendingType);
        if (pendingView != null && pendingUrl != null) pendingView.loadUrl(pendingUrl);
    }

    /**
     * removeAds is stored both ways, but assistant is only ever set true, so unlock("assistant",
     * false) leaves the stored flag as it was.
     */
    private void unlock(String type, boolean owned) {
        if ("removeAds".equals(type)) {
            prefs.edit().putBoolean("removeAdsPurchased", owned).apply();
            BaseValues.removeads_IAP = owned;
        } else if ("assistant".equals(type) && owned) {
            prefs.edit().putBoolean("assistantNewPremium", true).apply();
        }
    }

    /**
     * Product ids come from prefs with built-in defaults, and |= means one matching purchase is
     * enough. A non-OK result leaves prefs unchanged; an OK result with no purchases clears
     * removeAds only.
     */
    private void syncOwned() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
            boolean removeAds = false, assistant = false;
            for (Purchase purchase : purchases) {
                removeAds |= purchase.getProducts().contains(prefs.getString("remove_ads_premiumId", "new_adsremove_iap_ios4"));
                assistant |= purchase.getProducts().contains(prefs.getString("assistant_premiumId", "assistant_premium_iap_ios4"));
            }
            unlock("removeAds", removeAds);
            unlock("assistant", assistant);
        });
    }
}
