package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.onboarding_activity.GetPremium;

import java.util.List;

/**
 * The onboarding pages' bridge actions the client hands on (URLs already decoded):
 * http://bridge.example/premium/(lifetime|monthly|6month|sixmonthIntro|fullAppConsumable) buys
 * that plan, http://bridge.example/changePref/(prefs) goes back into the app with the new
 * preferences (the client stores them); other actions are only logged.
 */
public class UrlActionHandler {
    private final GetPremium iapManager;
    private final Context context;
    private final Activity activity;

    public UrlActionHandler(GetPremium iapManager, Context context, Activity activity) {
        this.iapManager = iapManager;
        this.context = context;
        this.activity = activity;
    }

    public void handleUrl(String url) {
        List<String> path = Uri.parse(url).getPathSegments();
        String action = path.isEmpty() ? "" : path.get(0);
        if (action.startsWith("premium")) {
            String plan = path.size() > 1 ? path.get(1) : "6month";
            iapManager.startPurchase(context, skuOf(plan), plan.equals("sixmonthIntro") ? "6month" : plan);
        } else if (action.equals("changePref")) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("target", "none");
            context.startActivity(intent);
            activity.finish();
        } else {
            Log.d("UrlActionHandler", "no action for " + url);
        }
    }

    /** The store id of a plan: the server's ids (OnBoardingMainActivity.fetchPremiumIds) or the built-in ones. */
    private String skuOf(String plan) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        switch (plan) {
            case "lifetime": return prefs.getString("lifeTime_premiumId", "lifetime_premium__iap_ios4");
            case "monthly": return prefs.getString("monthly_premiumId", "monthly_premium_ios4");
            case "sixmonthIntro": return prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india");
            case "fullAppConsumable": return prefs.getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4");
            default: return prefs.getString("six_month_premiumId", "6month_premium_yearly_annual_ios4");
        }
    }
}
