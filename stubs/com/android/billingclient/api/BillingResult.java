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
