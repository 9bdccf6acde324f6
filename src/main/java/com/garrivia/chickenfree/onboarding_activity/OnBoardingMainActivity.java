/*
 * Hosts the onboarding, premium, assistant and recipe pages in one WebView and picks which page to
 * show from the launch intent's extras. onCreate first refreshes cached data into the
 * package-named SharedPreferences: product ids, grid data, diet plans, the widget article and
 * add-on prices. Most of these refresh at most once per calendar day through stored date seeds. It
 * then builds the page URLs and calls handleLaunchIntent, which loads a page through
 * loadPageIfOnline, requests store prices and pushes them into the page as setIAPValues scripts,
 * and installs the OnboardingWebViewClient. Image-chooser and speech results come back through
 * onActivityResult and are handed to JavaScript functions in the loaded page.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import billing.PurchaseConnector;

import com.garvatia.service.RecipeUpdateHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingMainActivity extends AppCompatActivity {
    /**
     * The single page host. Every page load, script call and back navigation in this class goes
     * through it, so it must be assigned before handleLaunchIntent runs.
     */
    WebView webView;
    Button checkInternetButton;
    /**
     * Created in onCreate before handleLaunchIntent. Both loadSubscriptionPrices and the price
     * requests at the end of handleLaunchIntent use it.
     */
    GetPremium priceFetcher;
    FirebaseRemoteConfig remoteConfig;
    SharedPreferences prefs;
    BaseValues baseValues;
    /**
     * Built in onCreate from asset paths plus query parameters. handleLaunchIntent may replace
     * premiumUrl with a branch-specific page before loading it.
     */
    String onboardingUrl, premiumUrl, changePrefsUrl;
    Boolean onboardingSkip = false;
    TextView checkInternetText;
    /**
     * Set to true when the launch intent opens a premium, alternate or internal-browser page
     * directly. onBackPressed compares it with the web client's own flag of the same name to
     * decide whether back should call the page's skip handler.
     */
    private boolean premiumPageShown = false;
    /**
     * Receives the lifetime price when it arrives, alongside the script that sends the same value
     * to the page.
     */
    HashMap<String, String> iapValues;
    OnboardingWebViewClient webClient;
    /**
     * Assigned by loadAddOnPrices, which runs only when online. It is handed to each
     * OnboardingWebViewClient and cleared in onDestroy, so it is null whenever the device was
     * offline at startup.
     */
    BillingHelper billingHelper = null;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches the started state. onCreate only launches it.
     */
    private ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    this::onNotifyPermissionResult
            );


    /**
     * Receives the user's answer to the notification prompt.
     */
    private void onNotifyPermissionResult(Boolean granted) {
        try {
            // Marks the prompt as asked whether or not it was granted. onCreate checks this flag
            // before launching, so the request is not repeated on later launches.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("NotifyPermissionAsked", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (granted) {

        } else {

        }
    }


    /**
     * Pads the root layout so content sits between the status bar and the navigation bar when
     * drawing behind the system bars.
     */
    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        int systemBars = WindowInsetsCompat.Type.systemBars();
        Insets bars = insets.getInsets(systemBars);

        // Keeps the existing left and right padding and replaces top and bottom with the bar
        // sizes. For example, a 24 px status bar and a 48 px navigation bar give top 24 and bottom
        // 48, and any top or bottom padding from the layout is discarded.
        v.setPadding(
                v.getPaddingLeft(),
                bars.top,
                v.getPaddingRight(),
                bars.bottom
        );

        // Returning the insets unconsumed lets child views still receive them.
        return insets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dark status bar icons on a light background
        try {
            // Asks for dark status-bar icons before the layout is set. A failure here only logs,
            // so the screen still opens.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_main_onboarding);

        View mainLayout = findViewById(R.id.mainLayout);
        // Routes inset changes on the root layout through applyWindowInsets every time the system
        // delivers them.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> applyWindowInsets(v, insets));

        // This is the same file that later code opens again with
        // getSharedPreferences(getPackageName(), MODE_PRIVATE), so both routes read and write the
        // same keys.
        prefs = this.getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // Log the current state of "appOpened" to verify the value
        boolean appOpened = prefs.getBoolean("appOpened", false);
        Log.d("appOpened", "" + appOpened);


        try {
            // The request is launched only on API 33 and above and only if it has never been asked
            // before. On every API level the check result is just logged.
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                // Request the notification permission

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!prefs.getBoolean("NotifyPermissionAsked", false)) {
                        permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    }
                }
                Log.d("notifycheck", "no permission granted");
            } else {
                Log.d("notifycheck", "permission granted");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // baseValues supplies the URL parameters and the async HTTP client used by almost
            // every fetch below, so it is built before any of them.
            baseValues = new BaseValues(OnBoardingMainActivity.this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A stored purchase time of the seven-day consumable grants premium while fewer than
            // seven whole days have passed. An empty string means no such purchase, and the flags
            // are then left untouched.
            String dateString = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumablePurchaseDate", "");
            if (!dateString.equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                // Parse the stored date string
                Date date = sdf.parse(dateString);
                // If parsing yields null, the start time is 0. That gives a very large day count
                // and clears both premium flags.
                long pastDateInMillis = date != null ? date.getTime() : 0L;

                // Get the current date and calculate the difference
                long currentDateInMillis = System.currentTimeMillis();
                long diffInMillis = currentDateInMillis - pastDateInMillis;
                // One day is 86,400,000 ms, which fits in an int, and the division truncates. A
                // purchase 6.9 days ago gives 6 and keeps premium. One exactly 7 days ago gives 7
                // and clears it.
                long daysDifference = diffInMillis / (1000 * 60 * 60 * 24);

                if (daysDifference < 7) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", true).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", true).apply();
                } else {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isOnline(this)) {
                // This runs before fetchPremiumIds below, whose response arrives asynchronously.
                // The product ids it reads therefore come from a previous run or from the
                // defaults.
                queryInAppProducts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isOnline(OnBoardingMainActivity.this)) {
                RecipeUpdateHelper updateHelper = new RecipeUpdateHelper(getApplicationContext());
                // Starts the recipe data sync on the application context, and only when a
                // connection is present.
                updateHelper.initRecipeDataSync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
            // Logs the onboarding start with the stored language setting, which defaults to "en".
            FirebaseAnalytics.getInstance(this).logEvent("onboardingPageStarted", analyticsBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isOnline(this)) {
                // Creates billingHelper as a side effect. When offline it stays null, and the web
                // clients built later receive null.
                loadAddOnPrices();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //load premium ids
        try {
            // Fetches the product-id configuration. The response also sets the onboarding and
            // introductory-offer flags read elsewhere in this class.
            String premiumIdsUrl = "https://premium-config.example/app/grid.php?type=isLang" + baseValues.append_UrlParameters();

            try {
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String formattedDate = df.format(c);
                // With no cached data the fetch runs without touching the seed. Otherwise it runs
                // only when the stored day-month-year seed differs from today's.
                if (prefs.getString("premiumIdData", "").equals("")) {
                    fetchPremiumIds(premiumIdsUrl);
                } else {
                    if (!prefs.getString("PremiumIdSeed", "").equals(formattedDate)) {
                        // The seed is written before the request completes, so a request that
                        // fails is not retried until the date changes.
                        prefs.edit().putString("PremiumIdSeed", formattedDate).apply();
                        fetchPremiumIds(premiumIdsUrl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //load new grid data
        try {
            String newGridDataUrl = "https://content-api.example/home-page-insertion-console/grid-new-api.php" + baseValues.getUrlParameters();

            try {
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String formattedDate = df.format(c);
                Log.e("newGridData", "NewGridSeed: " + prefs.getString("NewGridSeed", "") + " ,formattedDate: " + formattedDate);
                // The seed is stored before the online check. A day whose first launch is offline
                // therefore skips the grid fetch until the next date.
                if (!prefs.getString("NewGridSeed", "").equals(formattedDate)) {
                    prefs.edit().putString("NewGridSeed", formattedDate).apply();
                    if (isOnline(this)) {
                        fetchNewGridData(newGridDataUrl);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each page URL carries the device language and the parameters from baseValues.
        onboardingUrl = "file:///android_asset/onboarding/onboardingvariantnew.html?lang=" + Locale.getDefault().getLanguage() + baseValues.append_UrlParameters();
        premiumUrl = "file:///android_asset/onboarding/premiumvariantnew.html?lang=" + Locale.getDefault().getLanguage() + baseValues.append_UrlParameters();
        changePrefsUrl = "file:///android_asset/onboarding/changePref.html?lang=" + Locale.getDefault().getLanguage() + baseValues.append_UrlParameters();

        // These assignments replace the three above, so all three pages use the same asset. They
        // differ only in the pageType, prefs, appname and fragment added below.
        onboardingUrl = "file:///android_asset/onboarding/weight.html?lang=" + Locale.getDefault().getLanguage() + baseValues.append_UrlParameters();
        premiumUrl = "file:///android_asset/onboarding/weight.html?lang=" + Locale.getDefault().getLanguage() + baseValues.append_UrlParameters();
        changePrefsUrl = "file:///android_asset/onboarding/weight.html?lang=" + Locale.getDefault().getLanguage() + baseValues.append_UrlParameters();

        try {
            onboardingUrl = onboardingUrl + "&pageType=onboarding";
            // For one specific package name, each page URL also gets an appname parameter with a
            // fixed value.
            if (getPackageName().equals("drink.cocktail.bar.recipes")) {
                onboardingUrl = onboardingUrl + "&appname=com.garrivia.cocktailRecipesNew";
            }

            premiumUrl = premiumUrl + "&pageType=premium";
            if (getPackageName().equals("drink.cocktail.bar.recipes")) {
                premiumUrl = premiumUrl + "&appname=com.garrivia.cocktailRecipesNew";
            }
            // The fragment is appended after every query parameter because anything after '#' is
            // not part of the query string.
            premiumUrl = premiumUrl + "#slide6";

            changePrefsUrl = changePrefsUrl + "&pageType=change";
            // The prefs parameter is added only when a plan string has been stored. Otherwise the
            // page receives no prefs parameter at all.
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("prefsPlan", "").equals("")) {
                changePrefsUrl += "&prefs=";
                changePrefsUrl += getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("prefsPlan", "");
            }

            if (getPackageName().equals("drink.cocktail.bar.recipes")) {
                changePrefsUrl = changePrefsUrl + "&appname=com.garrivia.cocktailRecipesNew";
            }
            // Added last, for the same fragment-ordering reason as the premium URL.
            changePrefsUrl = changePrefsUrl + "#change";

        } catch (Exception e) {
            e.printStackTrace();
        }

        //get kitchen ingredients-  what can i make
        try {
            if (isOnline(OnBoardingMainActivity.this)) {
                // The fridge-keyword list is fetched only for one package name, and only when
                // online.
                if (getPackageName().equals("my.fridge.ingredient.recipe.generator")) {
                    fetchFridgeKeywords();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //get diet list
        if (isOnline(OnBoardingMainActivity.this)) {
            // An empty cache always triggers a fetch. A filled cache is refreshed once per day
            // through dietListSeed, the same seed that loadPageIfOnline and the retry dialog
            // check.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("dietListJson", "").equals("")) {
                fetchDietPlans();
            } else {
                // refresh once a day
                try {
                    Date c = Calendar.getInstance().getTime();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String formattedDate = df.format(c);
                    if (!prefs.getString("dietListSeed", "").equals(formattedDate)) {
                        prefs.edit().putString("dietListSeed", formattedDate).apply();
                        fetchDietPlans();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //get widget article
        try {

            // The widget URL is the string resource followed by this app's package name, a fixed
            // set of flags and the baseValues parameters.
            String url = getString(R.string.widget_article_url) + "&appname=" + getPackageName();
            url += "&rstream&page=1&id=undefined&widget&iOS";
            url += baseValues.append_UrlParameters();
            if (isOnline(OnBoardingMainActivity.this)) {
                // The flag defaults to true and is set to false before the request. The article is
                // therefore requested only while the flag is unset or true, whatever the request's
                // outcome.
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("getWidgetData", true)) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("getWidgetData", false).apply();
                    fetchWidgetArticle(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // These fields must be set before handleLaunchIntent, which reads iapValues,
            // priceFetcher and webView.
            iapValues = new HashMap<>();
            checkInternetButton = findViewById(R.id.checkInternetButton);
            checkInternetText = findViewById(R.id.checkInternetText);
            priceFetcher = new GetPremium(this, OnBoardingMainActivity.this);

            // Initialize WebView
            webView = findViewById(R.id.webView);
            WebSettings webSettings = webView.getSettings();
            // JavaScript is required because this class drives the pages through calls such as
            // setIAPValues, askQuestion, feedImage and handleSkip. DOM storage is enabled for the
            // pages as well.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowContentAccess(true);
            webView.setWebChromeClient(new WebChromeClient() {
            });
            try {
                // A failure to read this value only logs, and onboardingSkip keeps its false
                // default.
                onboardingSkip = prefs.getBoolean("onboardingskip", false);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Called last because it loads a page into webView and uses the URLs and helpers
                // prepared above.
                handleLaunchIntent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the helper's references to this activity and its callback so the helper no longer
        // points at the destroyed screen. The field is then nulled.
        super.onDestroy();

        try {
            if (billingHelper != null) {
                billingHelper.activity = null;
                billingHelper.callback = null;
                billingHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the three subscription prices only for users without a lifetime purchase. Each
     * product id comes from fetchPremiumIds when available and otherwise from a default.
     */
    public void loadSubscriptionPrices() {
        // load subscription prices
        try {
            if (!prefs.getBoolean("purchased", false)) {
                // Each request names a label and a product id, and passes a callback that stores
                // the returned price under its own keys.
                priceFetcher.requestPrice(OnBoardingMainActivity.this, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_premium__iap_ios4"), this::saveLifetimePrice);
                priceFetcher.requestPrice(OnBoardingMainActivity.this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios4"), this::saveMonthlyPrice);
                priceFetcher.requestPrice(OnBoardingMainActivity.this, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual_ios4"), this::save6MonthPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the lifetime price string as received.
     */
    private void saveLifetimePrice(String price) {
        try {
            prefs.edit().putString("lifetime", price).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The monthly result separates price and billing period with "c;c". For example, "Ac;cB"
     * stores "A" as monthly and "B" as monthly_period.
     */
    private void saveMonthlyPrice(String priceResult) {
        try {
            String[] parts = priceResult.split("c;c");

            try {
                if (parts[0] != null)
                    prefs.edit().putString("monthly", parts[0]).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A result without the separator leaves any earlier monthly_period untouched.
                if (parts.length > 1 && parts[1] != null) {
                    prefs.edit().putString("monthly_period", parts[1]).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same split as the monthly result, with an optional third part holding trial text. For
     * example, "Ac;cBc;cC" stores A, B and C under 6month, 6month_period and 6month_trial.
     */
    private void save6MonthPrice(String priceResult) {
        try {
            String[] parts = priceResult.split("c;c");

            try {
                if (parts[0] != null)
                    prefs.edit().putString("6month", parts[0]).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (parts.length > 1 && parts[1] != null) {
                    prefs.edit().putString("6month_period", parts[1]).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (parts.length > 2 && parts[2] != null) {
                    prefs.edit().putString("6month_trial", parts[2]).apply();
                } else {
                    // The trial is reset to an empty string when absent, so trial text from an
                    // earlier result does not remain stored.
                    prefs.edit().putString("6month_trial", "").apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the remote config values used by the assistant and by the seven-day consumable offer,
     * and stores them in preferences.
     */
    public void fetchRemoteConfig() {
        try {
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String formattedDate = df.format(c);

            // Runs at most once per calendar day. The seed is stored before the fetch, so a failed
            // fetch waits for the next date.
            if (!prefs.getString("remoteAssistantSeed", "").equals(formattedDate)) {
                prefs.edit().putString("remoteAssistantSeed", formattedDate).apply();

                //Firebase remote config
                remoteConfig = FirebaseRemoteConfig.getInstance();
                // The fetch interval is 3600 seconds, which lets the library return cached values
                // within the hour instead of contacting the server.
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600) // Set the minimum fetch interval to 1 hour.
                        .build();
                remoteConfig.setConfigSettingsAsync(configSettings);

                // The listener is tied to this activity, so it is removed if the activity stops
                // before the task completes.
                remoteConfig.fetchAndActivate()
                        .addOnCompleteListener(OnBoardingMainActivity.this, new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {
                                if (task.isSuccessful()) {
                                    // Remote Config is up to date.
                                    try {
                                        //check if full app access is available
                                        boolean appAccess = remoteConfig.getBoolean("showSevenDayFullAppConsumable");
                                        // Stores whether the seven-day full-app consumable should
                                        // be offered.
                                        prefs.edit().putBoolean("showSevenDayFullAppConsumable", appAccess).apply();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        Log.d("ketoassistant",remoteConfig.getString("ketoassistant"));

                                        // The raw config string is stored first, even when it is
                                        // empty.
                                        prefs.edit().putString("ketoAssistantData", remoteConfig.getString("ketoassistant")).apply();
                                        // Each key in the parsed JSON is optional and is stored
                                        // only when present. Invalid JSON throws into the catch,
                                        // and nothing from the object is stored.
                                        if (remoteConfig.getString("ketoassistant") != null && !remoteConfig.getString("ketoassistant").equals("")) {
                                            JSONObject jsonObject = new JSONObject(remoteConfig.getString("ketoassistant"));
                                            if (jsonObject.has("showKetoAssistant")) {
                                                prefs.edit().putBoolean("showKetoAssistant", jsonObject.getBoolean("showKetoAssistant")).apply();
                                            }
                                            if (jsonObject.has("appId")) {
                                                prefs.edit().putString("KetoAssistantApps", jsonObject.getString("appId")).apply();
                                            }
                                            if (jsonObject.has("assistantImage")) {
                                                prefs.edit().putString("assistantImage", jsonObject.getString("assistantImage")).apply();
                                            }

                                            if (jsonObject.has("assistantUrl")) {
                                                prefs.edit().putString("assistantUrl", jsonObject.getString("assistantUrl")).apply();
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d("remoteCon", "Config params error: " + e.getMessage());
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void loadAddOnPrices() {
        // load add-on prices
        try {
            // Creates a new helper on every call and replaces the previous reference. That
            // reference is the one later passed to the web client and cleared in onDestroy.
            billingHelper = new BillingHelper(OnBoardingMainActivity.this, OnBoardingMainActivity.this, 1);
            // Each id falls back to a default when fetchPremiumIds has not stored one. The
            // returned price strings are stored as they arrive.
            billingHelper.requestPrice(this, "removeAds", prefs.getString("remove_ads_premiumId", "new_adsremove_iap_ios4"), new BillingHelper.PriceCallback() {
                @Override
                public void onPrice(String price) {
                    try {
                        prefs.edit().putString("removeAdsPrice", price).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            billingHelper.requestPrice(this, "assistant", prefs.getString("assistant_premiumId", "assistant_premium_iap_ios4"), new BillingHelper.PriceCallback() {
                @Override
                public void onPrice(String price) {
                    try {
                        prefs.edit().putString("assistantPrice", price).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every page load in this class goes through this method. Online, it loads the URL and also
     * refreshes the remote config and the diet list. Offline, it shows a blocking retry dialog.
     */
    public void loadPageIfOnline(WebView webView, String url, Context context) {
        try {
            if (isOnline(context)) {
                // The load is started first. The two refreshes below are network requests whose
                // results only update preferences.
                webView.loadUrl(url);
                // fetch the remote config for assistant
                fetchRemoteConfig();
                // fetch the diet list
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("dietListJson", "").equals("")) {
                    // Same rule as in onCreate: fetch when the cache is empty, otherwise at most
                    // once per day through dietListSeed.
                    fetchDietPlans();
                } else {
                    // refresh once a day
                    try {
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String formattedDate = df.format(c);
                        if (!prefs.getString("dietListSeed", "").equals(formattedDate)) {
                            prefs.edit().putString("dietListSeed", formattedDate).apply();
                            fetchDietPlans();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // If the dialog could not be built, it is null here, and show() throws into the
                // catch below, so nothing is displayed.
                AlertDialog alertDialog = createNoConnectionDialog(context, url, webView);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog that can only be closed with its buttons. Retry repeats the same
     * load-and-refresh steps as loadPageIfOnline. Cancel closes the screen.
     */
    private AlertDialog createNoConnectionDialog(Context context, String url, WebView webView) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Check the internet again before reloading the URL
                            try {
                                // The connection is checked again when Retry is pressed. If it is
                                // still offline, a fresh dialog replaces the dismissed one, so the
                                // user loops until online or cancelled.
                                if (isOnline(context)) {
                                    webView.loadUrl(url);
                                    fetchRemoteConfig();
                                    if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("dietListJson", "").equals("")) {
                                        fetchDietPlans();
                                    } else {
                                        // refresh once a day
                                        try {
                                            Date c = Calendar.getInstance().getTime();
                                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                            String formattedDate = df.format(c);
                                            if (!prefs.getString("dietListSeed", "").equals(formattedDate)) {
                                                prefs.edit().putString("dietListSeed", formattedDate).apply();
                                                fetchDietPlans();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    createNoConnectionDialog(context, url, webView).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Close this screen when the user selects "Cancel"
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the builder throws.
        return alertDialog;
    }

    /**
     * Downloads the product-id configuration and spreads it over several preference keys. Each key
     * is written in its own try, so one missing entry does not stop the others.
     */
    void fetchPremiumIds(String newGridDataUrl) {
        try {
            Log.d("thepremiumval", "success here: " + newGridDataUrl);
            baseValues.get_asyncObj().get(OnBoardingMainActivity.this, newGridDataUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonString = new String(responseBody);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // Both the premiumIds and premiumIdsIntroductory objects must be present.
                        // If either is missing, getJSONObject throws and nothing from this
                        // response is stored.
                        JSONObject json = jsonObject.getJSONObject("premiumIds");
                        JSONObject introJson = jsonObject.getJSONObject("premiumIdsIntroductory");

                        try {
                            if (!jsonString.equals("")) {
                                // The raw response is cached. onCreate uses a non-empty value to
                                // switch from fetching every launch to fetching once per day.
                                prefs.edit().putString("premiumIdData", jsonString).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The stored flag is the opposite of the server value. "true" stores
                            // onboardingskip false, and any other string stores true. A missing
                            // key throws and leaves the old value.
                            String skipOnboarding = jsonObject.getString("onboarding");
                            if (skipOnboarding.equals("true")) {
                                prefs.edit().putBoolean("onboardingskip", false).apply();
                            } else {
                                prefs.edit().putBoolean("onboardingskip", true).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Only the exact string "true" turns the introductory offer flag on.
                            // Any other value turns it off.
                            String indtroductoryIndia = jsonObject.getString("indtroductory");
                            if (indtroductoryIndia.equals("true")) {
                                prefs.edit().putBoolean("showindtroductory", true).apply();
                            } else {
                                prefs.edit().putBoolean("showindtroductory", false).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // These three ids are required. A missing key only skips that key's
                            // write.
                            prefs.edit().putString("six_month_premiumId", json.getString("sixMonth")).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            prefs.edit().putString("monthly_premiumId", json.getString("monthly")).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            prefs.edit().putString("lifeTime_premiumId", json.getString("lifetime")).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The remove-ads, assistant and seven-day ids are optional. When
                            // absent, the stored value or the default used by the price requests
                            // stays in effect.
                            if (json.has("RemoveAds")) {
                                prefs.edit().putString("remove_ads_premiumId", json.getString("RemoveAds")).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (json.has("assistant")) {
                                prefs.edit().putString("assistant_premiumId", json.getString("assistant")).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (json.has("fullAppSevenDay")) {
                                prefs.edit().putString("fullAppConsumable_premiumId", json.getString("fullAppSevenDay")).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Each introductory id falls back to the regular id when the
                            // introductory object lacks it. If the regular id is also missing, the
                            // fallback throws into the outer catch, and the remaining introductory
                            // ids are not written.
                            prefs.edit().putString("six_month_premiumId_intro", introJson.getString("sixMonth")).apply();
                        } catch (Exception e) {
                            prefs.edit().putString("six_month_premiumId_intro", json.getString("sixMonth")).apply();
                            e.printStackTrace();
                        }
                        try {
                            prefs.edit().putString("monthly_premiumId_intro", introJson.getString("monthly")).apply();
                        } catch (Exception e) {
                            prefs.edit().putString("monthly_premiumId_intro", json.getString("monthly")).apply();

                            e.printStackTrace();
                        }
                        try {
                            prefs.edit().putString("lifeTime_premiumId_intro", introJson.getString("lifetime")).apply();
                        } catch (Exception e) {
                            prefs.edit().putString("lifeTime_premiumId_intro", json.getString("lifetime")).apply();

                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Log.d("thepremiumval", "error val: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the grid response body as received under newGridMainData, without checking that it is
     * JSON or non-empty.
     */
    void fetchNewGridData(String newGridDataUrl) {
        try {
            Log.d("newGridData", "success here: " + newGridDataUrl);
            baseValues.get_asyncObj().get(OnBoardingMainActivity.this, newGridDataUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonString = new String(responseBody);
                        Log.d("newgridData", "data: " + jsonString);
                        prefs.edit().putString("newGridMainData", jsonString).apply();
                    } catch (Exception e) {
                        Log.d("thepremiumval", "error val: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads the article shown by the home-screen widget and stores its fields.
     */
    public void fetchWidgetArticle(String url) {
        try {
            Log.d("artilceitem", "widget uyl: " + url);
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonString = new String(responseBody);
                        Log.d("artilceitem", "jsonString in second activity: " + jsonString);
                        // Empty bodies and an empty JSON array are ignored, so the previously
                        // stored article stays.
                        if (!jsonString.equals("") && !jsonString.equals("[]")) {
                            Log.d("ExampleAppWidget", "heading to not null ");
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // The keys are written one at a time. If a later key such as startGrad
                            // is missing, the JSONException stops the rest, while the earlier
                            // fields stay updated.
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("currentArticletitle", jsonObject.getString("heading")).apply();
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("currentArticleItem", jsonObject.getString("url")).apply();
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("articleImageUrl", jsonObject.getString("img")).apply();
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("bookImageUrl", jsonObject.getString("icon")).apply();

                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("startgradient", jsonObject.getString("startGrad")).apply();
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("endgradient", jsonObject.getString("endGrad")).apply();
                        }
                    } catch (JSONException e) {
                        Log.d("artilceitem", "error in async: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.d("artilceitem", "asyc fail error " + e.getMessage());
                }
            });
        } catch (Exception e) {
            Log.d("artilceitem", "error in second activity: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Queries two in-app products through PurchaseConnector. Each call uses a stored product id, a
     * default when none is stored, and a label string.
     */
    public void queryInAppProducts() {
        try {
            PurchaseConnector connector = new PurchaseConnector(OnBoardingMainActivity.this, OnBoardingMainActivity.this);
            connector.queryProduct(prefs.getString("articles_premiumId", "article_premium_iap_ios4"), "articles");
            connector.queryProduct(prefs.getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the home diet-plan list under dietListJson. onCreate and loadPageIfOnline use that
     * key to decide whether to fetch again.
     */
    public void fetchDietPlans() {
        try {
            String url = "https://content-api.example/diet-plan-console/get-diet-plans-api.php?page=home&type=home" + baseValues.append_UrlParameters();
            Log.d("dietitem,", "diet url: " + url);
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonString = new String(responseBody);
                        Log.d("artilceitem", "jsonString in second activity is: " + jsonString);
                        // An empty body or "[]" leaves the cache empty, so the next check fetches
                        // again instead of waiting a day.
                        if (!jsonString.equals("") && !jsonString.equals("[]")) {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("dietListJson", jsonString).apply();
                        }
                    } catch (Exception e) {
                        Log.d("artilceitem", "error in async: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.d("artilceitem", "asyc fail error " + e.getMessage());

                }
            });
        } catch (Exception e) {
            Log.d("artilceitem", "error in second activity: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Stores the fridge keywords as one comma-separated string under kitchenIngredientsList.
     */
    public void fetchFridgeKeywords() {
        try {
            String url = "https://content-api.example/whats-in-my-fridge-keywords.php" + baseValues.getUrlParameters();
            Log.d("dietitem,", "diet url: " + url);
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonString = new String(responseBody);
                        Log.d("artilceitem", "jsonString in second activity is: " + jsonString);
                        if (!jsonString.equals("") && !jsonString.equals("[]")) {
                            // strip the JSON array into a plain comma-separated list
                            try {
                                // Every bracket and double quote is removed, wherever it appears.
                                // For example, ["egg","milk"] becomes egg,milk.
                                jsonString = jsonString.replace("[", "");
                                jsonString = jsonString.replace("]", "");
                                if (jsonString.contains("\"")) {
                                    jsonString = jsonString.replaceAll("\"", "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("kitchenIngredientsList", jsonString).apply();
                        }
                    } catch (Exception e) {
                        Log.d("artilceitem", "error in async: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.d("artilceitem", "asyc fail error " + e.getMessage());

                }
            });
        } catch (Exception e) {
            Log.d("artilceitem", "error in second activity: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Passes recognized speech to the page's askQuestion function as a single-quoted JavaScript
     * string.
     */
    public void sendQuestionToWebView(String voiceText) {
        try {
            Log.d("speeachinput", "from navigate: " + voiceText);
            Log.e("webviewurl", voiceText);
            try {
                // Backslashes must be doubled before quotes are escaped. Otherwise the backslash
                // added for each quote would itself be doubled. For example, it's becomes it\'s.
                final String escapedText = voiceText.replace("\\", "\\\\").replace("'", "\\'"); // Escape backslashes and single quotes
                // Posting runs the script on the WebView's thread, since WebView methods must be
                // called there.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            webView.evaluateJavascript("javascript:askQuestion('" + escapedText + "')", null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the system speech recognizer. The result returns to onActivityResult under request
     * code 2378.
     */
    public void startSpeechRecognition(String prompt) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

            // Sets the silence length that counts as the end of input to 10,000 ms.
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 10000);
            // An empty prompt uses the default string resource. A null prompt throws into the
            // outer catch, and no recognizer opens.
            if (prompt.equals("")) {
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
            } else {
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
            }

            try {
                startActivityForResult(intent, 2378);
            } catch (Exception ex) {

                try {
                    // Shown when no activity can handle the recognizer intent.
                    Toast.makeText(OnBoardingMainActivity.this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Picks one page from the launch intent and then, for non-purchasers, requests prices and
     * pushes them into that page. Branches keyed on the fromCardView string are tested before the
     * boolean extras, so an intent carrying both follows the string branch.
     */
    public void handleLaunchIntent() {
        // Chooses the page to load from the launch intent's extras
        boolean allowPurchaseCheck = true;
        Log.d("isanythingown", "success" + prefs.getBoolean("purchased", false) + " " + prefs.getBoolean("monthlySubscribed", false) + " " + prefs.getBoolean("sixMonthSubscribed", false));


        Intent intent = getIntent();
        // The changePrefs extra is read only when fromCardView is absent, so both kinds of launch
        // are matched against the same strings below.
        String fromCardView = intent.getStringExtra("fromCardView");
        if (fromCardView == null) {
            fromCardView = intent.getStringExtra("changePrefs");
        }
        Log.d("itsheretogo", "true ," + fromCardView);
        // Trimmed before comparison, so surrounding whitespace in the extra still matches.
        if (fromCardView != null && fromCardView.trim().equals("fromCardView")) {

            allowPurchaseCheck = true;

            //load premium page
            loadPageIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            premiumPageShown = true;
            Log.d("itsheretogo", "hahayes premium, " + premiumUrl);

            try {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("onboardingDirectPremium", analyticsBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Direct premium launches always reset premiumFromSettings to false.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (fromCardView != null && fromCardView.trim().equals("fromOpenInternalBrowser")) {
            try {
                // Opens whatever URL the caller supplies in the internalBrowserUrl extra.
                String url = intent.getStringExtra("internalBrowserUrl");
                loadPageIfOnline(webView, url, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            premiumPageShown = true;
            try {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("AltPremiumPageOpened", analyticsBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fromCardView != null && fromCardView.trim().equals("fromAltPremium")) {
            try {
                // Replaces premiumUrl with the alternate premium asset. This URL always ends in a
                // prefs parameter, which is empty when no plan is stored.
                premiumUrl = "file:///android_asset/altPremium/premium.html?" + baseValues.append_UrlParameters();
                premiumUrl += "&prefs=";
                premiumUrl += getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("prefsPlan", "");
                Log.d("ewafewaf", "" + premiumUrl);
                //load premium page
                loadPageIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            premiumPageShown = true;
            try {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("AltPremiumPageOpened", analyticsBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fromCardView != null && fromCardView.trim().equals("fromCardNotifyPremium")) {
            allowPurchaseCheck = true;
            try {
                // Replaces premiumUrl with the notification premium asset and the baseValues
                // parameters.
                premiumUrl = "file:///android_asset/onboarding/premium_notification.html?" + baseValues.append_UrlParameters();
                Log.d("ewafewaf", "" + premiumUrl);
                //load premium page
                loadPageIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            premiumPageShown = true;
            try {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("NotifyPremiumPageDirectly", analyticsBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fromCardView != null && fromCardView.trim().equals("fromCardLifetime")) {
            allowPurchaseCheck = true;
            try {
                premiumUrl = "file:///android_asset/onboarding/premiumvariantnew.html?" + baseValues.append_UrlParameters();
                Log.d("ewafewaf", "" + premiumUrl);
                //load premium page
                loadPageIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            premiumPageShown = true;
            try {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("NotifyPremiumPageDirectly", analyticsBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getBooleanExtra("fromUniqueName", false)) {
            try {
                String uniqueName = intent.getStringExtra("uniqueName");
                String uniqueUrl = "file:///android_asset/onboarding/recipeDetailLogged.html?" + baseValues.append_UrlParameters();
                uniqueUrl += "&uniqueName=" + uniqueName;
                uniqueUrl += "&nopremium";


                //ItemPremium
                try {
                    // ItemPremium defaults to true, so datanew=1 is added only when the caller
                    // passes false explicitly.
                    if (!intent.getBooleanExtra("ItemPremium", true)) {
                        uniqueUrl += "&datanew=1";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //pcVal
                try {
                    // The pC parameter is added only for a positive pcVal. A missing extra reads
                    // as 0 and adds nothing.
                    if (intent.getIntExtra("pcVal", 0) > 0) {
                        uniqueUrl += "&pC=" + intent.getIntExtra("pcVal", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //typeVal
                try {
                    if (intent.getStringExtra("typeVal") != null) {
                        uniqueUrl += "&t=" + intent.getStringExtra("typeVal");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A prefs parameter is always appended here, with an empty value when no plan is
                // stored.
                uniqueUrl += "&prefs=";
                uniqueUrl += prefs.getString("prefsPlan", "");

                Log.d("planselected", "url is " + uniqueUrl);
                if (uniqueUrl != null)
                    loadPageIfOnline(webView, uniqueUrl, OnBoardingMainActivity.this);


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (fromCardView != null && fromCardView.trim().equals("fromCardClassic")) {
            try {
                // Replaces premiumUrl with the classic premium asset.
                premiumUrl = "file:///android_asset/onboarding/premiumclassic.html?" + baseValues.append_UrlParameters();
                Log.d("ewafewaf", "" + premiumUrl);
                //load premium page
                loadPageIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            premiumPageShown = true;
            try {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("classicPremiumPageDirectly", analyticsBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fromCardView != null && fromCardView.trim().equals("fromRemyAssistant")) {
            try {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("cookingAssistantOpened", analyticsBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //send this user to the assistant page
            allowPurchaseCheck = false;
            try {
                // Uses the assistant URL stored by fetchRemoteConfig, falling back to a default
                // page, and adds the bot name from preferences.
                premiumUrl = prefs.getString("assistantUrl", "https://assistant.example/today/bots/ketoOrNot/index2.html") + baseValues.getUrlParameters();
                premiumUrl = premiumUrl + "&botName=" + prefs.getString("botName", "");

                //show test start popup for first time users
                if (!prefs.getBoolean("assistantOpened", false)) {
                    premiumUrl = premiumUrl + "&assesment=1";
                }
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("prefsPlan", "").equals("")) {
                    changePrefsUrl += "&prefs=";
                    changePrefsUrl += getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("prefsPlan", "");
                }


                Log.d("ewafewaf", "" + premiumUrl);
                //load assistant page
                loadPageIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fromCardView != null && fromCardView.trim().equals("fromNestleAssistant")) {
            try {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("cookingAssistantOpened", analyticsBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //send this user to the assistant page
            allowPurchaseCheck = false;
            // Follows the same flow as the previous branch, except the page is a bundled asset
            // with fixed query parameters instead of the stored assistant URL.
            try {
                //load the assistant url
                premiumUrl = "file:///android_asset/nestle/index.html?assistantName=magic-nestle&u=FGb2rKpUdc3LS3UNTelVL5GcF6QpKVjZQJ1xe1gV2vI%3D&c=example-apps";
                premiumUrl = premiumUrl + baseValues.append_UrlParameters();
                //show test start popup for first time users
                if (!prefs.getBoolean("assistantOpened", false)) {
                    premiumUrl = premiumUrl + "&assesment=1";
                }
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("prefsPlan", "").equals("")) {
                    changePrefsUrl += "&prefs=";
                    changePrefsUrl += getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("prefsPlan", "");
                }


                Log.d("nestleUrl", "" + premiumUrl);
                //load assistant page
                loadPageIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fromCardView != null && fromCardView.trim().equals("changePrefs")) {
            //load change preferences page
            loadPageIfOnline(webView, changePrefsUrl, OnBoardingMainActivity.this);
            Log.d("itsheretogo", "hahayes second, ");

            try {
                // Marks onboarding as done, so a later launch without extras goes straight to
                // MainActivity.
                prefs.edit().putBoolean("appOpened", true).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("onboardingChangePreference", analyticsBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getIntent().getBooleanExtra("frompremiumcategory", false)) {
            allowPurchaseCheck = true;
            // The page comes from the premiumCategory extra. Any "&data=1" is removed and a
            // versioncode parameter is appended.
            String url = getIntent().getStringExtra("premiumCategory") + baseValues.append_UrlParameters();
            Log.d("itcamehere", " url = " + url);
            if (url.contains("&data=1")) {
                url = url.replace("&data=1", "");
            }
            url = url + "&versioncode=255";
            Log.d("itcamehere", " url = " + url);
            loadPageIfOnline(webView, url, OnBoardingMainActivity.this);

            // The client built here is replaced by the one created at the end of this method.
            webClient = new OnboardingWebViewClient(OnBoardingMainActivity.this, this, prefs, baseValues, billingHelper);
            webView.setWebViewClient(webClient);
        } else if (intent.getBooleanExtra("fromRecipe", false)) {
            allowPurchaseCheck = true;
            try {
                String recipeCode = intent.getStringExtra("recipe_code");
                String uniqueUrl = "file:///android_asset/onboarding/recipeDetail.html?" + baseValues.append_UrlParameters();
                uniqueUrl += "&code=" + recipeCode;
                uniqueUrl += "&nopremium";

                if (!intent.getBooleanExtra("ItemPremium", true)) {
                    uniqueUrl += "&datanew=1";
                }

                Log.d("planselected", "url is " + uniqueUrl);
                if (uniqueUrl != null)
                    loadPageIfOnline(webView, uniqueUrl, OnBoardingMainActivity.this);


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            try {
                Log.d("appisopenedbbb", "" + prefs.getBoolean("appOpened", false) + " running " + prefs.getBoolean("purchased", false));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The onboarding page is shown only to first-time users who are not purchasers and not
            // in the cookbook premium test. Subscription prices are requested first so they are
            // stored for the page.
            if (!prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("purchased", false) && !prefs.getBoolean("appOpened", false)) {
                loadSubscriptionPrices();
                Log.d("appisopened", prefs.getBoolean("appOpened", false) + " here : " + onboardingUrl);
                loadPageIfOnline(webView, onboardingUrl, OnBoardingMainActivity.this);
            } else {
                loadSubscriptionPrices();

                try {
                    // premiumapp is true when any of the four ownership flags is set. For example,
                    // monthlySubscribed true gives true, and all four false gives false.
                    if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    } else {
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("appisopened", prefs.getBoolean("appOpened", false) + ", here");
                // Returning users leave this screen for MainActivity.
                if (prefs.getBoolean("appOpened", false)) {
                    //close the onboarding and open home
                    Intent newIntent = new Intent(this, MainActivity.class);
                    // CLEAR_TOP together with NEW_TASK reuses an existing MainActivity in the task
                    // and removes the activities above it. finish() then removes this screen.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtra("target", "none");
                    startActivity(newIntent);

                    // Finish onboarding
                    finish();
                }
            }

            Log.d("itsheretogo", "hahayes third, ");
        }


        if (prefs.getBoolean("notification", true)) {
            Log.d("firebasemessagecome", "running");
        } else {
            Log.d("firebasemessagecome", "walking");
        }


        // Price requests run only for users without a lifetime purchase, and only when the branch
        // above allowed them.
        if (!prefs.getBoolean("purchased", false)) {
            //you will need to fetch prices
            if (allowPurchaseCheck) {
                //get the prices of premium page products
                priceFetcher.requestPrice(OnBoardingMainActivity.this, "sixmonthIntro", prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india"), priceResult -> {
                    try {
                        String[] parts = priceResult.split(":");


                        try {
                            // actual monthly price
                            if (parts[0] != null) {
                                prefs.edit().putString("actualmonthprice", parts[0]).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Ensure we have at least two parts to split
                            if (parts.length > 1 && parts[1] != null) {
                                prefs.edit().putString("actualIntroprice", parts[1]).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                // Stores the lifetime price and sends it to the page as setIAPValues('lifetime',
                // price).
                priceFetcher.requestPrice(OnBoardingMainActivity.this, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_premium__iap_ios4"), priceResult -> {

                    try {
                        prefs.edit().putString("lifetime", priceResult).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //set prices in android webview
                    try {
                        iapValues.put("lifetime", priceResult);

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The price is inserted between single quotes in the script
                                    // string.
                                    String script = "javascript:setIAPValues" + "('lifetime','" + priceResult + "')";
                                    webView.loadUrl(script);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        Log.d("pricewhensending", "lifetime : " + priceResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                // Uses the same "c;c" split as saveMonthlyPrice, and also sends both values to the
                // page.
                priceFetcher.requestPrice(OnBoardingMainActivity.this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios4"), priceResult -> {

                    try {
                        String[] parts = priceResult.split("c;c");


                        try {
                            // monthly price
                            if (parts[0] != null) {
                                prefs.edit().putString("monthly", parts[0]).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // monthly billing period
                            if (parts[1] != null) {
                                prefs.edit().putString("monthly_period", parts[1]).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //set prices in android webview
                        try {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (parts[0] != null) {
                                            // The price part is split again on "b;b". The second
                                            // piece is passed as an unquoted JavaScript argument.
                                            // For example, "Xb;b5" becomes
                                            // setIAPValues('monthly','X',5), and without "b;b" no
                                            // monthly script is sent.
                                            String[] nestedParts = parts[0].split("b;b");
                                            if (nestedParts.length > 1) {
                                                String script = "javascript:setIAPValues('monthly','" + nestedParts[0] + "'," + nestedParts[1] + ")";
                                                webView.loadUrl(script);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        if (parts[1] != null) {
                                            // The period is sent whenever parts[1] is present.
                                            // With a single part, the index throws and the catch
                                            // skips it.
                                            String script = "javascript:setIAPValues" + "('monthly_period','" + parts[1] + "')";
                                            webView.loadUrl(script);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                // Handles the six-month result like save6MonthPrice and also sends the price,
                // period and trial to the page.
                priceFetcher.requestPrice(OnBoardingMainActivity.this, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual_ios4"), priceResult -> {

                    try {
                        String[] parts = priceResult.split("c;c");


                        try {
                            // six month price
                            if (parts[0] != null) {
                                prefs.edit().putString("6month", parts[0]).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Ensure we have at least two parts to split
                            if (parts.length > 1 && parts[1] != null) {
                                prefs.edit().putString("6month_period", parts[1]).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Ensure we have at least three parts to split
                            if (parts.length > 2 && parts[2] != null) {
                                prefs.edit().putString("6month_trial", parts[2]).apply();
                            } else {
                                // Cleared when absent, so trial text from an earlier result does
                                // not remain stored.
                                prefs.edit().putString("6month_trial", "").apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //set prices in android webview
                        try {

                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (parts[0] != null) {
                                            String[] nestedParts = parts[0].split("b;b");
                                            if (nestedParts.length > 1) {
                                                // The same "b;b" rule as the monthly price: display
                                                // text is quoted, and the second value is passed
                                                // unquoted.
                                                String script = "javascript:setIAPValues('6month','" + nestedParts[0] + "'," + nestedParts[1] + ")";
                                                webView.loadUrl(script);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        if (parts.length > 1 && parts[1] != null) {
                                            String script = "javascript:setIAPValues" + "('6month_period','" + parts[1] + "')";
                                            webView.loadUrl(script);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        if (parts.length > 2 && parts[2] != null) {
                                            // The trial text is sent only when a third part
                                            // exists. No script clears the trial in the page.
                                            String script = "javascript:setIAPValues" + "('6month_trial','" + parts[2] + "')";
                                            webView.loadUrl(script);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }

        // Set WebViewClient
        webClient = new OnboardingWebViewClient(OnBoardingMainActivity.this, this, prefs, baseValues, billingHelper);
        // Every launch ends by installing a new client. It receives billingHelper, which is null
        // when loadAddOnPrices did not run.
        webView.setWebViewClient(webClient);

    }

    // Open Camera or Gallery
    public void openImageChooser() {
        // Create intent for selecting image from gallery
        Intent galleryIntent = new Intent();
        // Lets the user pick any image type from the gallery.
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Create intent for capturing image from camera
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Combine gallery and camera intents in a chooser
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        Intent[] intentArray = {cameraIntent};
        // The camera is offered as an extra initial choice in the gallery chooser, so one dialog
        // covers both sources.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        // Request code 2742 is matched in onActivityResult.
        startActivityForResult(chooserIntent, 2742);
    }

    // Handle Image Selection and Send to WebView
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and only the base implementation runs.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 2742) {
                    try {
                        // A gallery pick returns a content URI, while a camera capture without an
                        // output location returns a small bitmap in the "data" extra. The URI case
                        // is checked first.
                        if (data != null && data.getData() != null) {
                            // Image selected from gallery
                            Uri selectedImage = data.getData();
                            InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                            // The stream is decoded fully before it is closed.
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();

                            compressAndSendImage(bitmap, false);
                        } else if (data != null && data.getExtras() != null) {
                            // Image captured from camera
                            Bundle extras = data.getExtras();
                            Bitmap bitmap = (Bitmap) extras.get("data");
                            compressAndSendImage(bitmap, false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 2378 && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first entry is taken as the recognized text. An empty list throws into
                    // the catch, and nothing is sent.
                    String voiceText = result.get(0);
                    Log.d("speeachinput", "voiceText: " + voiceText);
                    sendQuestionToWebView(voiceText);
                } else {
                    // Any other request code returned with RESULT_OK shows this message.
                    Toast.makeText(OnBoardingMainActivity.this, "Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            // The page's skip handler runs when the web client has shown a premium page that this
            // activity did not open directly from the launch intent. Pages opened directly keep
            // normal back behaviour.
            if (webClient != null && webClient.premiumPageShown && !premiumPageShown) {
                // Custom back button handling: let the page handle the skip
                try {

                    try {
                        // Marks onboarding as done before asking the page to skip, so the next
                        // plain launch goes to MainActivity.
                        prefs.edit().putBoolean("appOpened", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Calls the page's handleSkip function with 'back' instead of leaving
                            // the screen.
                            webView.loadUrl("javascript:handleSkip" + "('back')");
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Default back button handling
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If back handling throws, the default behaviour still runs, so the user is never
            // stuck on this screen.
            super.onBackPressed();
        }

    }


    /**
     * Compress and send the image to WebView as a Base64 string
     */
    private void compressAndSendImage(Bitmap bitmap, boolean compress) {
        // Encodes the bitmap as JPEG, lowering quality until the result is at most 100 KB or
        // quality reaches 0, then sends it to the page as Base64.
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // Initial compression
            int quality = 50; // Start with 50% quality
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            byte[] compressedImage = outputStream.toByteArray();

            // Reduce size iteratively if it exceeds 100 KB
            while ((compressedImage.length / 1024.0) > 100 && quality > 0) {
                outputStream.reset(); // Clear the buffer
                quality -= 5; // Reduce quality in steps of 5
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                compressedImage = outputStream.toByteArray();
            }

            Log.d("compresimage", "Compressed image size: " + (compressedImage.length / 1024.0) + " KB");

            // Convert the compressed image to Base64
            String base64Image = Base64.encodeToString(compressedImage, Base64.NO_WRAP);

            // Send the image to the WebView
            sendImageToWebView(base64Image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Send the Base64 image data to the WebView using JavaScript
     */
    public void sendImageToWebView(String base64Image) {
        // Posts the script to the WebView's thread and calls the page's feedImage function with a
        // data URL.
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The Base64 alphabet has no backtick or dollar sign, so the data cannot
                        // end the template literal early.
                        webView.evaluateJavascript("javascript:feedImage(`data:image/png;base64," + base64Image + "`)", null);
                    } catch (Exception ex) {
                        Log.d("fewafew", "webview error:" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check for internet connectivity
     */
    public boolean isOnline(Context context) {
        // Reports whether the active network is connected. When no network is active, the result
        // is false.
        boolean online = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                online = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup throws, the method reports online, so callers still try their loads
            // instead of showing the offline dialog.
            online = true;
        }
        return online;
    }
}
