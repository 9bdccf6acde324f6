// Stand-in for Play Billing, which is not rebuilt: it answers unpaid (no products, nothing owned, purchases end unbought).
package com.android.billingclient.api;

/** STAND-IN for Play Billing's BillingClientStateListener (see BillingClient). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
