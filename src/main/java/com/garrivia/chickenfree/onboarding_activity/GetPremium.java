/*
 * Connects to Play Billing, turns store product details into the price strings the premium pages
 * show, launches purchases and writes what is owned into the app's shared preferences. The
 * constructor connects and then reconciles the prefs with the store through syncOwned. fetchPrice
 * and startPurchase both go through queryProduct, which uses connect to make sure the client is
 * ready first. Purchase results come back to onPurchasesUpdated, which records each completed
 * purchase under the duration given to the latest startPurchase and then returns to MainActivity
 * unless it is already there. priceOf encodes prices in the formats the class comment lists.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The premium plans through Play Billing: prices for the premium pages, the purchase flow, and the
 * owned state kept in the prefs the rest of the app reads (purchased, monthlySubscribed,
 * sixMonthSubscribed, fullAppConsumablePurchaseDate, premiumapp).
 * Prices: lifetime "price"; subscriptions "price b;b currencyJson c;c period[ c;c trial]";
 * a tag ending in Intro "actual:intro".
 */
public class GetPremium implements PurchasesUpdatedListener {
    /**
     * Receives the string built by priceOf. It is called only when the store lists the product and
     * formatting throws nothing.
     */
    public interface PriceCallback {
        void onPriceFetched(String price);
    }

    private final Context context;
    /**
     * May be null. startPurchase then casts context to Activity instead, and onPurchasesUpdated
     * skips navigation.
     */
    private final Activity activity;
    /**
     * The prefs file named after the package, which holds the premium flags this class writes.
     */
    private final SharedPreferences prefs;
    private final BillingClient billingClient;
    /**
     * The duration passed to the latest startPurchase. onPurchasesUpdated records every completed
     * purchase under this one value, so a second startPurchase before the first result arrives
     * changes how the first is recorded.
     */
    private String pendingDuration = "";

    public GetPremium(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // This object is the purchase listener, so every purchase result from this client arrives
        // in onPurchasesUpdated. With pending purchases enabled, such purchases arrive with state
        // PENDING, which onPurchasesUpdated does not record.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // syncOwned runs once the connection is ready. If setup fails, it never runs and the prefs
        // keep their old values.
        connect(billingClient, this::syncOwned);
    }

    public void requestPrice(Activity activity, String tag, String sku, PriceCallback callback) {
        fetchPrice(activity, tag, sku, callback);
    }

    public void fetchPrice(Context context, String tag, String sku, PriceCallback callback) {
        // Only the tag lifetime is queried as a one-time product; every other tag, including one
        // ending in Intro, is queried as a subscription.
        queryProduct(billingClient, sku, "lifetime".equals(tag) ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS, details -> {
            try {
                // When the store lists nothing, no callback is made. An exception from priceOf or
                // from the callback itself is printed, and the callback gets no price.
                if (details != null) callback.onPriceFetched(priceOf(tag, details));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** Opens the store's purchase flow for sku; duration (lifetime, monthly, 6month, fullAppConsumable) names what it unlocks. */
    public void startPurchase(Context context, String sku, String duration) {
        // Stored before the asynchronous query so that onPurchasesUpdated knows which flag to set.
        pendingDuration = duration;
        // lifetime and fullAppConsumable are one-time products; monthly, 6month and any other
        // duration are subscriptions.
        boolean oneTime = "lifetime".equals(duration) || "fullAppConsumable".equals(duration);
        queryProduct(billingClient, sku, oneTime ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS, details -> {
            if (details == null) {
                toast(context, R.string.purchase_unavailable);
                return;
            }
            BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
            // Subscriptions are bought through the first offer the store lists, the same offer
            // priceOf reads. One-time products have no subscription offers and get no token.
            if (details.getSubscriptionOfferDetails() != null) {
                product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
            }
            // Falls back to context, which must then be an Activity or this cast throws.
            Activity host = activity != null ? activity : (Activity) context;
            billingClient.launchBillingFlow(host, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(product.build())).build());
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Cancelled, failed, null and empty results all end here with the not-completed toast, and
        // nothing is written to prefs.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            Log.d("GetPremium", "purchase not completed: " + result.getResponseCode());
            toast(context, R.string.purchase_not_completed);
            return;
        }
        for (Purchase purchase : purchases) {
            // Only purchases in PURCHASED state are recorded, each one under the same
            // pendingDuration.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) record(pendingDuration, purchase);
        }
        // Outside MainActivity, the user goes to MainActivity with the task cleared above it, and
        // this screen finishes. This happens even if no purchase in the list was in PURCHASED
        // state.
        if (activity != null && !(activity instanceof MainActivity)) {
            prefs.edit().putBoolean("appOpened", true).apply();
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("target", "none");
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Sets one flag chosen by duration, then sets premiumapp and the in-memory BaseValues.premium
     * in every case. Any duration other than lifetime, monthly or fullAppConsumable, 6month
     * included, sets the six-month flag.
     */
    private void record(String duration, Purchase purchase) {
        SharedPreferences.Editor editor = prefs.edit();
        if ("lifetime".equals(duration)) {
            editor.putBoolean("purchased", true);
        } else if ("monthly".equals(duration)) {
            editor.putBoolean("monthlySubscribed", true);
        } else if ("fullAppConsumable".equals(duration)) {
            // The purchase time, in milliseconds, is stored as yyyy-MM-dd HH:mm:ss in the default
            // locale and time zone.
            editor.putString("fullAppConsumablePurchaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(purchase.getPurchaseTime())));
            editor.putBoolean("ConsumablePremiumFullApp", true);
        } else {
            editor.putBoolean("sixMonthSubscribed", true);
        }
        editor.putBoolean("premiumapp", true).apply();
        BaseValues.premium = true;
    }

    /** The store's word on what is owned now: lapsed subscriptions and refunded purchases turn off. */
    private void syncOwned() {
        // For subscriptions, an owned product id containing monthly sets the monthly flag, and any
        // other id sets the six-month flag. Both flags are written every time, so an empty list
        // turns both off.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (result, purchases) -> {
            // A failed query leaves the prefs as they were instead of clearing them.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
            boolean monthly = false, sixMonth = false;
            for (Purchase purchase : purchases) {
                for (String id : purchase.getProducts()) {
                    if (id.contains("monthly")) monthly = true;
                    else sixMonth = true;
                }
            }
            prefs.edit().putBoolean("monthlySubscribed", monthly).putBoolean("sixMonthSubscribed", sixMonth).apply();
        });
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
            boolean lifetime = false;
            for (Purchase purchase : purchases) {
                for (String id : purchase.getProducts()) {
                    // purchased becomes true only when an owned id equals the stored lifetime id
                    // (using its default when none is stored) or the stored intro id. Only
                    // purchased is rewritten by this query.
                    if (id.equals(prefs.getString("lifeTime_premiumId", "lifetime_premium__iap_ios4")) || id.equals(prefs.getString("lifeTime_premiumId_intro", ""))) lifetime = true;
                }
            }
            prefs.edit().putBoolean("purchased", lifetime).apply();
        });
    }

    private String priceOf(String tag, ProductDetails details) throws Exception {
        // Products with one-time offer details return only their formatted price, whatever the
        // tag.
        if (details.getOneTimePurchaseOfferDetails() != null) return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
        // Reads only the first subscription offer. When the product has no such offers, this
        // throws, and fetchPrice catches it.
        List<ProductDetails.PricingPhase> phases = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        // The last pricing phase is taken as the recurring price.
        ProductDetails.PricingPhase recurring = phases.get(phases.size() - 1);
        // For Intro tags, actual is the recurring price and intro is the first other phase with a
        // nonzero price, or the recurring price again if there is none. Example: phases [1.99,
        // 9.99] give 9.99:1.99; a free trial followed by 9.99 gives 9.99:9.99.
        if (tag.endsWith("Intro")) {
            String intro = recurring.getFormattedPrice();
            for (ProductDetails.PricingPhase phase : phases) {
                if (phase != recurring && phase.getPriceAmountMicros() > 0) {
                    intro = phase.getFormattedPrice();
                    break;
                }
            }
            return recurring.getFormattedPrice() + ":" + intro;
        }
        // Micros become units: 4990000 gives an amount of 4.99.
        JSONObject currency = new JSONObject().put("currency", recurring.getPriceCurrencyCode()).put("amount", recurring.getPriceAmountMicros() / 1e6);
        String price = recurring.getFormattedPrice() + "b;b" + currency + "c;c" + recurring.getBillingPeriod();
        for (ProductDetails.PricingPhase phase : phases) {
            // The first free phase adds its billing period as the trial part. Example: a free
            // trial, then a monthly 4.99, gives formatted 4.99, b;b, the JSON, c;c, the monthly
            // period, c;c and the trial period.
            if (phase.getPriceAmountMicros() == 0) return price + "c;c" + phase.getBillingPeriod();
        }
        return price;
    }

    interface DetailsCallback {
        /** details is null when the store lists no such product. */
        void onDetails(ProductDetails details);
    }

    /**
     * Connects if needed, then asks for exactly this one product id and type. The first listed
     * details go to the callback; a non-OK response, a null list or an empty list gives null. If
     * connecting fails, the callback is never called.
     */
    static void queryProduct(BillingClient client, String sku, String type, DetailsCallback callback) {
        connect(client, () -> client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build())).build(), (result, list) -> {
            boolean listed = result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty();
            callback.onDetails(listed ? list.get(0) : null);
        }));
    }

    /**
     * Runs the job at once when the client is ready. Otherwise it starts a connection and runs the
     * job only after an OK setup. A failed setup or a later disconnect drops the job without
     * retrying.
     */
    public static void connect(BillingClient client, Runnable job) {
        if (client.isReady()) {
            job.run();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) job.run();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Exceptions from Toast are printed, not thrown, for instance when the calling thread has no
     * Looper.
     */
    static void toast(Context context, int message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
