// Stand-in for Play Billing, which is not rebuilt: it answers unpaid (no products, nothing owned, purchases end unbought).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Google Play Billing's BillingClient: the Play Billing library and the Play Store
 * can't be had here. Only the members the app's billing classes call. It answers UNPAID: no
 * product is listed (so no prices), nothing is owned, and a purchase flow ends unbought
 * (USER_CANCELED). Listeners run on the main thread, as Play Billing's do.
 * The store behind it is package-private: only a test, from code among the tests, may put a paid
 * store in its place.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0, USER_CANCELED = 1, SERVICE_DISCONNECTED = -1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp", SUBS = "subs";
    }

    /** What a store answers. */
    interface Store {
        List<ProductDetails> details(List<QueryProductDetailsParams.Product> products);

        List<Purchase> owned(String productType);

        /** The purchases a finished flow hands back; empty when the flow ends unbought. */
        List<Purchase> buy(ProductDetails product);
    }

    static final Store UNPAID = new Store() {
        public List<ProductDetails> details(List<QueryProductDetailsParams.Product> products) { return new ArrayList<>(); }
        public List<Purchase> owned(String productType) { return new ArrayList<>(); }
        public List<Purchase> buy(ProductDetails product) { return new ArrayList<>(); }
    };

    static Store store = UNPAID;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        main.post(() -> detailsListener.onProductDetailsResponse(result(), ready ? store.details(params.products) : new ArrayList<>()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(), ready ? store.owned(params.productType) : new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result();
        List<Purchase> bought = store.buy(params.productDetails);
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), bought));
        return new BillingResult(BillingResponseCode.OK);
    }

    private BillingResult result() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }
}
