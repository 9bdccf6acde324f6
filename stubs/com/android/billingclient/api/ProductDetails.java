// Stand-in for Play Billing, which is not rebuilt: it answers unpaid (no products, nothing owned, purchases end unbought).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for Play Billing's ProductDetails (see BillingClient): a product with its price
 * phases; a one-time product has a single phase.
 */
public class ProductDetails {
    final String productId, productType;
    private final List<PricingPhase> phases;

    ProductDetails(String productId, String productType, List<PricingPhase> phases) {
        this.productId = productId;
        this.productType = productType;
        this.phases = phases;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails(phases.get(0)) : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // Always one offer holding all phases in this stub; Play Billing can list several offers
        // for a subscription.
        return BillingClient.ProductType.SUBS.equals(productType) ? Collections.singletonList(new SubscriptionOfferDetails(phases)) : null;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final PricingPhase price;

        OneTimePurchaseOfferDetails(PricingPhase price) {
            this.price = price;
        }

        public String getFormattedPrice() {
            return price.getFormattedPrice();
        }

        public String getPriceCurrencyCode() {
            return price.getPriceCurrencyCode();
        }
    }

    public static final class SubscriptionOfferDetails {
        private final PricingPhases phases;

        SubscriptionOfferDetails(List<PricingPhase> phases) {
            this.phases = new PricingPhases(phases);
        }

        public String getOfferToken() {
            // A fixed token in this stub, unlike Play Billing, which gives each offer its own
            // token.
            return "offer";
        }

        public PricingPhases getPricingPhases() {
            return phases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice, currencyCode, billingPeriod;
        private final long micros;

        PricingPhase(String formattedPrice, long micros, String currencyCode, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.micros = micros;
            this.currencyCode = currencyCode;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getPriceCurrencyCode() {
            return currencyCode;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }
    }
}
