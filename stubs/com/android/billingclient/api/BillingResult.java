// Stand-in for Play Billing, which is not rebuilt: it answers unpaid (no products, nothing owned, purchases end unbought).
package com.android.billingclient.api;

/** STAND-IN for Play Billing's BillingResult (see BillingClient): a response code. */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
