/*
 * Loads the onboarding page into a WebView and hands its link handling to OnboardingWebViewClient
 * together with the prefs and GetPremium. At startup it fetches the two trial prices and writes
 * them to prefs in the formats the page reads. Results from the import browser come back through
 * activityResultLauncher and are pushed into the page by script. Public methods cover price
 * refresh, the no-connection dialog, permission prompts and the in-app review.
 */
package com.garrivia.chickenfree.newOnboarding;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.chickenfree.onboarding_activity.GetPremium;
import com.garrivia.dietrecipes.R;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.json.JSONObject;

import java.util.Currency;
import java.util.Locale;

import app.onboarding.webview.OnboardingWebViewClient;

/**
 * The newer onboarding: one web page (onboarding/newOnboarding.html) whose links
 * app.onboarding.webview.OnboardingWebViewClient routes (skip, premium, terms, privacy, restore,
 * permissions, openBroswer: the recipe import browser, whose recipe goes to the page's
 * setRecipePageData). Extras: openPage=changePref opens it to change the preferences, OfferPageOpen
 * opens the offer. Keeps the trial plans' prices in prefs monthlyData ("price b;b currency") and
 * 6monthData ("price c;c [trial c;c ]period") for the page.
 */
public class NewOnboardingActivity extends AppCompatActivity {
    public View launcherLayout;
    public ActivityResultLauncher<Intent> activityResultLauncher;
    private ActivityResultLauncher<String> permissionLauncher;
    private WebView webView;
    private GetPremium getPremium;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_onboarding);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        launcherLayout = findViewById(R.id.launcherLayout);
        webView = findViewById(R.id.newOnboardingWebView);
        // Launchers must be registered in onCreate, before the activity starts, or registration
        // throws. Only RESULT_OK passes data on; the recipePageData extra is spliced into the call
        // as written, so the page gets it as a script expression such as a JSON object.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK)
                webView.evaluateJavascript("javascript:setRecipePageData(" + result.getData().getStringExtra("recipePageData") + ")", null);
        });
        // The permission result is only logged; the page is not told of it.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                granted -> Log.d("NewOnboarding", "permission granted: " + granted));
        // Created after prefs and before initPremiumPrices and the WebViewClient, both of which
        // use it.
        getPremium = new GetPremium(this, this);
        initPremiumPrices();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new OnboardingWebViewClient(this, this, prefs, getPremium));
        String url = "file:///android_asset/onboarding/newOnboarding.html?lang=" + Locale.getDefault().getLanguage();
        if ("changePref".equals(getIntent().getStringExtra("openPage"))) url += "&opened-from-change-preferences=true";
        // #offer is appended last so it stays a fragment after the query; appended earlier, the
        // changePref parameter would fall inside the fragment.
        if (getIntent().getBooleanExtra("OfferPageOpen", false)) url += "#offer";
        webView.loadUrl(url);
    }

    /** Asks the store for the trial plans' prices; the page asks for them again through /refresh. */
    public void initPremiumPrices() {
        // Keeps the price and the currency from the JSON after b;b:
        // "$4.99b;b{"currency":"USD"}c;cX" stores "$4.99b;bUSD". With no b;b, parts[1] throws, the
        // catch swallows it and nothing is stored.
        getPremium.fetchPrice(this, "monthly", prefs.getString("monthlyTrialId", "monthly_premium_ios4_3trial"), price -> {
            String[] parts = price.split("c;c")[0].split("b;b");
            try {
                prefs.edit().putString("monthlyData", parts[0] + "b;b" + new JSONObject(parts[1]).optString("currency")).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Drops the JSON and moves the third c;c piece before the second: "$19.99b;bJc;cYc;cZ"
        // stores "$19.99c;cZc;cY", and a bare "$19.99" stores "$19.99c;c".
        getPremium.fetchPrice(this, "6month", prefs.getString("annualTrialId", "6month_premium_annually_ios4_3trial"), price -> {
            String[] parts = price.split("c;c");
            String data = parts[0].split("b;b")[0] + "c;c" + (parts.length > 2 ? parts[2] + "c;c" : "") + (parts.length > 1 ? parts[1] : "");
            prefs.edit().putString("6monthData", data).apply();
        });
    }

    /** Called when the page needs prices that have not come yet. */
    public void startPurchaseFlow() {
        initPremiumPrices();
    }

    /**
     * An unknown or null code throws and gives ""; the symbol follows the default locale, so "USD"
     * can show as "$" or "US$".
     */
    public String getCurrencySymbol(String currencyCode) {
        try {
            return Currency.getInstance(currencyCode).getSymbol(Locale.getDefault());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Not cancelable, so the user must choose: retry reloads the given view, and cancel finishes
     * the activity.
     */
    public void showErrorDialog(Context context, WebView view) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.no_connection)
                .setMessage(R.string.no_internet)
                .setPositiveButton(R.string.retry, (dialog, which) -> {
                    if (view != null) view.reload();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> finish())
                .show();
    }

    public void checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; on older devices nothing is
        // asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    public void checkCameraPermission() {
        permissionLauncher.launch(Manifest.permission.CAMERA);
    }

    public void checkMicrophonePermission() {
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * requestReviewFlow yields the ReviewInfo that launchReviewFlow needs; the flow starts only on
     * success, and a failed request or a thrown exception shows nothing.
     */
    public void requestInAppReview() {
        try {
            ReviewManager manager = ReviewManagerFactory.create(this);
            manager.requestReviewFlow().addOnCompleteListener(task -> {
                if (task.isSuccessful()) manager.launchReviewFlow(this, task.getResult());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
