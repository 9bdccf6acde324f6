package com.android.billingclient.api;

/** STAND-IN for Play Billing's ProductDetailsResponseListener (see BillingClient). */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, java.util.List<ProductDetails> details);
}
