/*
 * Replaces BillingClient's static store with one that prices every requested product at 1.00 USD
 * and records each purchase. install must run before the code under test queries billing.
 * uninstall restores BillingClient.UNPAID so later tests do not inherit this store.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** For tests only: a store that lists every product at 1.00 USD and sells it. */
public class PaidStore implements BillingClient.Store {
    /**
     * These are parallel lists: index i of each describes the same purchase, so buy appends to
     * both. Purchases are never removed.
     */
    private final List<Purchase> bought = new ArrayList<>();
    private final List<String> boughtTypes = new ArrayList<>();

    public static void install() {
        BillingClient.store = new PaidStore();
    }

    public static void uninstall() {
        BillingClient.store = BillingClient.UNPAID;
    }

    public List<ProductDetails> details(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : products) {
            // 1_000_000 micros is the 1.00 shown as $1.00. Only subscriptions get the one-month
            // period P1M; other types get an empty one.
            list.add(new ProductDetails(p.productId, p.productType, Collections.singletonList(
                    new ProductDetails.PricingPhase("$1.00", 1_000_000, "USD", BillingClient.ProductType.SUBS.equals(p.productType) ? "P1M" : ""))));
        }
        return list;
    }

    public List<Purchase> owned(String productType) {
        List<Purchase> list = new ArrayList<>();
        for (int i = 0; i < bought.size(); i++) if (boughtTypes.get(i).equals(productType)) list.add(bought.get(i));
        return list;
    }

    public List<Purchase> buy(ProductDetails product) {
        Purchase purchase = new Purchase(product.productId, System.currentTimeMillis());
        bought.add(purchase);
        boughtTypes.add(product.productType);
        return Collections.singletonList(purchase);
    }
}
