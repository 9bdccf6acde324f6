package com.android.billingclient.api;

/** STAND-IN for Play Billing's PurchasesResponseListener (see BillingClient). */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, java.util.List<Purchase> purchases);
}
