// Stand-in for Play Billing, which is not rebuilt: it answers unpaid (no products, nothing owned, purchases end unbought).
package com.android.billingclient.api;

/** STAND-IN for Play Billing's ProductDetailsResponseListener (see BillingClient). */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, java.util.List<ProductDetails> details);
}
