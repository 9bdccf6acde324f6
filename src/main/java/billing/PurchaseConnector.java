/*
 * Builds a Play Billing client whose purchase-update listener does nothing, so it serves only to
 * read in-app purchases the user already holds. queryProduct wraps the purchase query in a
 * Runnable and hands client and Runnable to GetPremium.connect. When the query answers OK, each
 * purchase in the PURCHASED state whose products include the sku is looked at, and the
 * fullAppConsumable tag alone leads to a stored date.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garrivia.chickenfree.onboarding_activity.GetPremium;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Looks one-time products up among the purchases Play Billing holds for the user: a held
 * fullAppConsumable writes fullAppConsumablePurchaseDate (the seven-day full-app pass that
 * OnBoardingMainActivity expires).
 */
public class PurchaseConnector {
    private final SharedPreferences prefs;
    private final BillingClient billingClient;

    public PurchaseConnector(Context context, Activity activity) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        billingClient = BillingClient.newBuilder(context).setListener((result, purchases) -> { }).enablePendingPurchases().build();
    }

    public void queryProduct(String sku, String tag) {
        Runnable query = () -> billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (result, purchases) -> {
            // Any response other than OK leaves the preferences as they were.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
            for (Purchase purchase : purchases) {
                // Pending or other states are skipped; when several purchases match, each write
                // replaces the last, so the final match in the list wins.
                if (!purchase.getProducts().contains(sku) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                // The purchase time is stored as a local time string in the form yyyy-MM-dd
                // HH:mm:ss; any other tag finds its purchases but stores nothing.
                if ("fullAppConsumable".equals(tag))
                    prefs.edit().putString("fullAppConsumablePurchaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(purchase.getPurchaseTime()))).apply();
            }
        });
        GetPremium.connect(billingClient, query);
    }
}
