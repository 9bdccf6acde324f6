/*
 * Turns the onboarding and premium web pages into a native bridge by routing their navigations to
 * app actions. shouldOverrideUrlLoading takes every requested URL and claims it. Depending on the
 * URL it saves preferences, starts activities, opens dialogs or purchases, or sends a follow
 * change to a server. Other URLs it loads back into the view itself. onPageFinished and the
 * refresh action call injectIapValues, which pushes stored or freshly fetched store prices into
 * the page through its setIAPValues JavaScript function. The injected SharedPreferences act as the
 * shared state: price fetches write it, and later injections and navigation handlers read it.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import helpers.PremiumPopupDialog;
import helpers.UrlActionHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The host activity builds one client per WebView and passes in its preferences, BaseValues and an
 * optional BillingHelper. The client keeps no state beyond those references and the
 * premiumPageShown flag.
 */
public class OnboardingWebViewClient extends WebViewClient {
    Context context;
    Activity activity;
    /**
     * Built in the constructor, not passed in. The same instance is handed to urlHandler, so price
     * fetches here and actions forwarded to the handler share one GetPremium.
     */
    GetPremium iapManager;
    UrlActionHandler urlHandler;
    SharedPreferences prefs;
    BaseValues baseValues;
    BillingHelper purchaseHelper;

    /**
     * iapManager must be created before urlHandler, because the handler's constructor receives it.
     * purchaseHelper may be null; the assistant purchase branch checks for that before using it.
     */
    public OnboardingWebViewClient(Context context, Activity activity, SharedPreferences prefs, BaseValues baseValues, BillingHelper purchaseHelper) {
        this.context = context;
        this.activity = activity;
        this.iapManager = new GetPremium(context, activity);
        this.urlHandler = new UrlActionHandler(this.iapManager, context, activity);
        this.prefs = prefs;
        this.baseValues = baseValues;
        this.purchaseHelper = purchaseHelper;
    }

    /**
     * Set to true once a premium page (slide 6 or premium.html) has finished loading. The privacy
     * and terms handlers use it to clear showDismissNotify, and the premiumpopsettings handler
     * resets it to false.
     */
    public Boolean premiumPageShown = false;

    /**
     * Sends a follow or unfollow request and writes the change to the local clearables database
     * only after the server answers with a body containing "true". If the device is offline, the
     * request fails or any step throws, the local database is left as it was.
     */
    private void syncFollowing(boolean isFollowing, String category, String dbName){
        try {
            String dynamicUrl;
            // The decoded constant becomes the base to which the query string below is appended.
            byte[] productListUrl = Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT);
            String mainUrl = new String(productListUrl);

            // The same flag drives both followCat and follow. For example, isFollowing true with
            // category "Soup" gives "?followCat=true&category=Soup&follow=true", followed by
            // whatever BaseValues appends.
            if(isFollowing){
                dynamicUrl = "&follow=true";
            }
            else {
                dynamicUrl = "&follow=false";
            }

            String finalURL = "";
            if(isFollowing) {
                // The single-argument URLEncoder.encode encodes with the platform default charset,
                // and it turns spaces into '+'.
                finalURL = mainUrl + "?followCat=true&category=" + URLEncoder.encode(category) + dynamicUrl + baseValues.append_UrlParameters();
            }
            else {
                finalURL = mainUrl + "?followCat=false&category=" + URLEncoder.encode(category) + dynamicUrl + baseValues.append_UrlParameters();
            }

            // The request is only sent when BaseValues reports a connection. Nothing is queued or
            // retried later when it is offline.
            if(BaseValues.isOnline(context, true)) {
                baseValues.get_asyncObj().get(finalURL, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String resposne = new String(responseBody);
                            // The check is a case-insensitive substring test on the whole body,
                            // not a parse of a structured reply.
                            if (resposne.toLowerCase().contains("true")) {
                                // The database is opened for writing, written to and closed inside
                                // this one callback, so the connection never outlives the insert.
                                baseValues.db_sqlite_operations_clearables.openWritable();
                                baseValues.db_sqlite_operations_clearables.insertFollowing(category, dbName, isFollowing);///category,name
                                baseValues.db_sqlite_operations_clearables.close();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // A failed request deliberately changes nothing, so the local follow state
                    // stays as it was before the request.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // called when the request fails
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns true only when an active network exists and reports itself connected. If anything in
     * the check throws, control falls through to the final return, so the URL is then handled as
     * if the device were online.
     */
    private boolean isOnline() {
        try {

        ConnectivityManager conMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
    /**
     * The time is passed straight to Vibrator.vibrate as milliseconds. A missing vibrator service
     * or a failure inside the call is caught and only printed.
     */
    private void vibrateDevice(int time) {
        try {
            // Get instance of Vibrator from current Context
            Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(time);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void openExternalUrl(String urlLink, Context activity){
        try {

            if(!(urlLink.startsWith("http://") || urlLink.startsWith("https://"))){
                urlLink = "http://" + urlLink;
            }
            Log.d("feregrghh", "url: " + urlLink);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
            // NEW_TASK is required because the given Context may not be an Activity. Starting an
            // activity from a non-Activity context without it throws.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        }catch (Exception e){
            Log.d("feregrghh", "error: " +e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Pushes the lifetime, monthly and six-month prices, the two periods and the trial into the
     * page. When a price is already cached in prefs, it is injected at once. When it is not, the
     * price is fetched from the store and cached, and the callback injects it. After that, the
     * stored periods and trial are injected. A second pass one second later injects every stored
     * value again, so prices that arrived in the meantime also reach the page. Each section has
     * its own try block, so one failure never stops the other prices.
     */
    void injectIapValues(final WebView view){
        try{
            try {
                // An empty value or "0" both count as not cached, so a stored zero causes a new
                // fetch.
                String lifetime = prefs.getString("lifetime", "");
                if (lifetime.isEmpty() || lifetime.equals("0")) {
                    // The product ID comes from prefs and falls back to the literal default when
                    // none is stored. The lifetime price is cached and injected as returned,
                    // without any splitting.
                    iapManager.fetchPrice(context, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_premium__iap_ios4"), new GetPremium.PriceCallback() {
                        @Override
                        public void onPriceFetched(String price) {
                            try {
                                prefs.edit().putString("lifetime", price).apply();
                            }catch (Exception e){e.printStackTrace();}
                            try {
                                // view.post queues the loadUrl on the WebView's thread, so the
                                // injection runs there whichever thread delivers the price
                                // callback.
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl("javascript:setIAPValues(\'lifetime\',\'" + price + "\')");
                                    }
                                });
                            }catch (Exception e){e.printStackTrace();}
                        }
                    });
                } else {
                    // The cached path runs synchronously on the caller's thread, which is the UI
                    // thread when called from onPageFinished or shouldOverrideUrlLoading.
                    view.loadUrl("javascript:setIAPValues(\'lifetime\',\'" + lifetime + "\')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Unlike lifetime, only an empty value triggers a fetch here.
                String monthly = prefs.getString("monthly", "");
                if (monthly.isEmpty()) {
                    try {
                        iapManager.fetchPrice(context, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios4"), new GetPremium.PriceCallback() {
                            @Override
                            public void onPriceFetched(String price) {
                                try {
                                    // The fetched string carries up to three fields separated by
                                    // "c;c": price, then period (and, for six-month, trial). The
                                    // price field may itself hold "b;b" followed by a second
                                    // value. For example, "Ab;b5c;cP" splits into ["Ab;b5", "P"]:
                                    // "Ab;b5" is cached as monthly and "P" as monthly_period.
                                    final String[] parts = price.split("c;c");
                                    try {
                                        // The price field is cached still joined by "b;b", so the
                                        // cached branch below has to split it again in the same
                                        // way.
                                        if (parts[0] != null) {
                                            prefs.edit().putString("monthly", parts[0]).apply();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (parts.length > 1 && parts[1] != null) {
                                            prefs.edit().putString("monthly_period", parts[1]).apply();
                                        }
                                    }catch (Exception e){e.printStackTrace();}
                                    // Parsing is repeated inside the Runnable because it runs
                                    // later on the view's thread. parts is final so the anonymous
                                    // class can capture it.
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (parts[0] != null) {

                                                    // With "Ab;b5" this gives details ["A", "5"] and the
                                                    // call setIAPValues('monthly','A',5). The second
                                                    // value is inserted without quotes, so the page
                                                    // receives it as a JavaScript literal, not as a
                                                    // string.
                                                    String[] details = parts[0].split("b;b");
                                                    if (details.length > 1) {

                                                        // If the price field has no "b;b", nothing is
                                                        // injected for monthly in this fetched path. The
                                                        // one-second re-injection below still sends the
                                                        // plain cached value.
                                                        view.loadUrl("javascript:setIAPValues(\'monthly\',\'" + details[0] + "\'," + details[1] + ")");
                                                    }
                                                }
                                            }catch (Exception e){e.printStackTrace();}
                                            try {
                                                if (parts.length > 1 && parts[1] != null) {
                                                    // The period is sent here only when the fetch
                                                    // returned one. Otherwise the later stored-value
                                                    // injection sends whatever is in prefs, possibly an
                                                    // empty string.
                                                    view.loadUrl("javascript:setIAPValues(\'monthly_period\',\'" + parts[1] + "\')");
                                                }
                                            }catch (Exception e){e.printStackTrace();}
                                        }
                                    });
                                }catch (Exception e){e.printStackTrace();}
                            }
                        });
                    }catch (Exception e){e.printStackTrace();}
                } else {
                    try {

                        // The cached value is split the same way as a fresh one. A value without
                        // "b;b" is sent as a single quoted argument followed by an empty second
                        // argument.
                        String[] details = monthly.split("b;b");
                        if (details.length > 1) {
                            view.loadUrl("javascript:setIAPValues(\'monthly\',\'" + details[0] + "\'," + details[1] + ")");
                        } else {
                            view.loadUrl("javascript:setIAPValues(\'monthly\',\'" + monthly + "\',)");
                        }
                    } catch (Exception e) {
                        view.loadUrl("javascript:setIAPValues(\'monthly\',\'" + monthly + "\',)");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //6month
            try {
                // The six-month price follows the same cache-or-fetch pattern as monthly, but it
                // also stores a trial field.
                String sixMonth = prefs.getString("6month", "");
                if (sixMonth.isEmpty()) {
                    try {
                        iapManager.fetchPrice(context, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual_ios4"), new GetPremium.PriceCallback() {
                            @Override
                            public void onPriceFetched(String price) {

                                try {
                                    final String[] parts = price.split("c;c");
                                    try {
                                        if (parts[0] != null) {
                                            prefs.edit().putString("6month", parts[0]).apply();
                                        }
                                    }catch (Exception e){e.printStackTrace();}
                                    try {
                                        if (parts.length > 1 && parts[1] != null) {
                                            prefs.edit().putString("6month_period", parts[1]).apply();
                                        }
                                    }catch (Exception e){e.printStackTrace();}

                                    // The trial is reset to an empty string when the fetch returns
                                    // fewer than three fields, so a trial cached from an earlier
                                    // fetch is not shown for a product that no longer has one.
                                    try {
                                        if (parts.length > 2 && parts[2] != null) {
                                            prefs.edit().putString("6month_trial", parts[2]).apply();
                                        } else {
                                            prefs.edit().putString("6month_trial", "").apply();
                                        }
                                    }catch (Exception e){e.printStackTrace();}
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (parts[0] != null) {

                                                    String[] details = parts[0].split("b;b");
                                                    if (details.length > 1) {
                                                        view.loadUrl("javascript:setIAPValues(\'6month\',\'" + details[0] + "\'," + details[1] + ")");
                                                    } else {
                                                        // Unlike the fetched monthly path, a price without
                                                        // "b;b" is still sent here, as a single quoted
                                                        // argument.
                                                        view.loadUrl("javascript:setIAPValues(\'6month\',\'" + parts[0] + "\',)");
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }catch (Exception e){e.printStackTrace();}
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        String[] details = sixMonth.split("b;b");
                        if (details.length > 1) {
                            view.loadUrl("javascript:setIAPValues(\'6month\',\'" + details[0] + "\'," + details[1] + ")");
                        } else {
                            // Same fallback as the fetched path: the whole cached string is sent
                            // as the single quoted argument.
                            view.loadUrl("javascript:setIAPValues(\'6month\',\'" + sixMonth + "\',)");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Periods and trial are injected straight from prefs, whether or not a fetch is still
            // pending. On a first run they may still be empty here, and the delayed pass resends
            // them once the fetch callbacks have stored them.
            try {
                String parts = prefs.getString("monthly_period", "");
                view.loadUrl("javascript:setIAPValues(\'monthly_period\',\'" + parts + "\')");

            } catch (Exception e){e.printStackTrace();}
            try {
                String parts = prefs.getString("6month_period", "");
                view.loadUrl("javascript:setIAPValues(\'6month_period\',\'" + parts + "\')");

            } catch (Exception e){e.printStackTrace();}
            try {
                String parts = prefs.getString("6month_trial", "");
                view.loadUrl("javascript:setIAPValues(\'6month_trial\',\'" + parts + "\')");

            } catch (Exception e){e.printStackTrace();}

            // re-inject the stored values once more after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The lifetime value is re-injected through view.post, like in the fetch
                        // callback. It is copied into a final local so the inner Runnable can
                        // capture it.
                        String lifetime = prefs.getString("lifetime", "");
                        Log.d("newinject", "javascript:setIAPValues(\'lifetime\',\'" + lifetime + "\')");
                        final String lifetimeStored = lifetime;
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl("javascript:setIAPValues(\'lifetime\',\'" + lifetimeStored + "\')");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // The same split as in the cached branch: "Ab;b5" becomes
                        // setIAPValues('monthly','A',5), and a value with no separator is sent as
                        // one quoted argument.
                        String monthly = prefs.getString("monthly", "");

                        try {

                            String[] details = monthly.split("b;b");
                            if (details.length > 1) {
                                view.loadUrl("javascript:setIAPValues(\'monthly\',\'" + details[0] + "\'," + details[1] + ")");
                                Log.d("newinject", "javascript:setIAPValues(\'monthly\',\'" + details[0] + "\'," + details[1] + ")");
                            } else {
                                view.loadUrl("javascript:setIAPValues(\'monthly\',\'" + monthly + "\',)");
                                Log.d("newinject", "javascript:setIAPValues(\'monthly\',\'" + monthly + "\',)");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //6month
                    try {
                        // Re-sends the six-month price, formatted the same way as the monthly
                        // price above.
                        String sixMonth = prefs.getString("6month", "");
                        try {

                            String[] details = sixMonth.split("b;b");
                            if (details.length > 1) {
                                view.loadUrl("javascript:setIAPValues(\'6month\',\'" + details[0] + "\'," + details[1] + ")");
                                Log.d("newinject", "javascript:setIAPValues(\'6month\',\'" + details[0] + "\'," + details[1] + ")");
                            } else {
                                view.loadUrl("javascript:setIAPValues(\'6month\',\'" + sixMonth + "\',)");
                                Log.d("newinject", "javascript:setIAPValues(\'6month\',\'" + sixMonth + "\',)");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The periods and the trial are re-sent last, in the same order as the
                    // immediate pass, now with any values the fetches have stored.
                    try {
                        String parts = prefs.getString("monthly_period", "");
                        view.loadUrl("javascript:setIAPValues(\'monthly_period\',\'" + parts + "\')");
                        Log.d("newinject", "javascript:setIAPValues(\'monthly_period\',\'" + parts + "\')");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String parts = prefs.getString("6month_period", "");
                        view.loadUrl("javascript:setIAPValues(\'6month_period\',\'" + parts + "\')");
                        Log.d("newinject", "javascript:setIAPValues(\'6month_period\',\'" + parts + "\')");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String parts = prefs.getString("6month_trial", "");
                        view.loadUrl("javascript:setIAPValues(\'6month_trial\',\'" + parts + "\')");
                        Log.d("newinject", "javascript:setIAPValues(\'6month_trial\',\'" + parts + "\')");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Runs after each page load. Premium pages get their prices injected, and reaching slide 6 of
     * the onboarding is recorded in analytics.
     */
    @Override
    public void onPageFinished (final WebView view, String url){
        super.onPageFinished(view, url);

        try {
            // Both premium entry points, the onboarding slide 6 anchor and a standalone
            // premium.html, get prices, and both mark the premium page as shown.
            if (url.contains("#slide6") || url.contains("premium.html")) {
                injectIapValues(view);
                premiumPageShown = true;

            }

            if (url.contains("#slide6")) {
                try {
                    Bundle params = new Bundle();
                    // The language comes from the package-named preferences file, which is read
                    // separately from the injected prefs.
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingPremiumPageReached", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if(url.contains("file:///android_asset/partner/index.html")){
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Gets every navigation requested by the page and always returns true, so the WebView never
     * loads a URL on its own. URLs for the bridge host or the bundled assets are always handled.
     * Any other URL is handled only while online; otherwise a Snackbar is shown. Inside the
     * handled case, the if/else chain is checked in order and only the first match runs. That is
     * why exact-match and more specific checks must stay above the broader contains checks, such
     * as the generic "bridge" and "skip" branches near the end.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        if((url.contains("http://bridge.example/") || url.contains("file:///android_asset/")) || this.isOnline()) {
            // The follow payload is the URL-encoded JSON after "/follow/". For example, a tail
            // decoding to {"status":true,"dbName":"x","Name":"y"} calls syncFollowing(true, "x",
            // "y"). A tail that is missing or malformed throws, and the exception is caught here.
            if(url.contains("http://recipehub.example/follow/")){
                Log.d("itcamehere", "Clicked url : " + "something");
                try {
                    String val = url.split("/follow/")[1];

                    JSONObject partialJson = new JSONObject(URLDecoder.decode(val, StandardCharsets.UTF_8.name()));

                    syncFollowing(partialJson.getBoolean("status"), partialJson.getString("dbName"),partialJson.getString("Name"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else
            if( url.equals("http://bridge.example/partnerLoadingComplete")) {
                try{
                    if(activity.getIntent().hasExtra("mRecipe")){
                        Recipe mRecipe = (Recipe) activity.getIntent().getSerializableExtra("mRecipe");
                        // The prompt is escaped before it is placed between backticks. Backslashes
                        // are escaped first, so the backslashes added for backticks and "${" are
                        // not doubled afterwards. For example, a`b becomes a\`b.
                        final String prompt = "Make this recipe more healthy. \n " +
                                "Recipe details: " + mRecipe.getRecipeName() +
                                " \nIngredients: " + mRecipe.getIngredients() +
                                "\nDirections: " + mRecipe.getDirections() +
                                "\nServes:" + mRecipe.getServings();
                        // escape the text for use inside a JavaScript template literal
                        final String escapedPrompt = prompt.replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
                        // The script is posted to run on the view's thread instead of being
                        // evaluated inside the callback. evaluateJavascript is given no result
                        // callback, so any value the script returns is ignored.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.d("queryFood", "javascript:askFoodQuery(`" + prompt + "`)");
                                    view.evaluateJavascript("javascript:askFoodQuery(`"+escapedPrompt+"`)", null);
                                }catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }
                        });

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(url.equals("http://recipehub.example/activateVoiceSearch")) {
                try {
                    // Voice search is only started when the host really is an
                    // OnBoardingMainActivity. Any other host ignores the request.
                    if(activity instanceof OnBoardingMainActivity){
                        ((OnBoardingMainActivity)activity).startSpeechRecognition("");
                    }

                }catch (Exception e){e.printStackTrace();}
            }else if(url.contains("http://bridge.example/open-image")) {
                Log.d("itcamehere", "Clicked url : " + "something");
                // The cast here is on context, not on activity. If the context is not an
                // OnBoardingMainActivity, the ClassCastException is caught and the request is
                // dropped.
                try {
                    ((OnBoardingMainActivity) context).openImageChooser();
                }catch (Exception e){e.printStackTrace();}
            }
            else if(url.contains("http://bridge.example/changePref")) {
                Log.d("itcamehere", "Clicked url : " + "something");
                try {
                    String urlUpdated = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                    String[] urlPref = urlUpdated.split("/");
                    if(urlPref[3] != null){
                        if (urlPref[3].trim().equals("onboarding") || urlPref[3].trim().equals("changePref") || url.contains("skip")){
                            if(urlPref[4] != null && !urlPref[4].trim().equals("")) {

                                prefs.edit().putString("prefsPlan", "" + urlPref[4]).apply();
                            }
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
                // The preference is saved before the decoded URL is forwarded to UrlActionHandler,
                // so the handler already sees the new prefsPlan.
                try {
                    urlHandler.handleUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                }catch (UnsupportedEncodingException e){e.printStackTrace();}
            }

            else if(url.contains("http://recipehub.example/openurl2")) {
                // The whole raw URL is passed to MainActivity as its deep link. The
                // secondmainactivity flag is set alongside it.
                try {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("deeplinkURL", url);
                    intent.putExtra("secondmainactivity", true);
                    context.startActivity(intent);

                }catch (Exception e){e.printStackTrace();}
            }
            else if(url.contains("subscription-terms")) {
                try {
                    Log.d("urlidValues", "here in intro");
                    openExternalUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()),context);
                }catch (UnsupportedEncodingException e){e.printStackTrace();}
            }else if(url.contains("http://bridge.example/frompremiumBack")) {
                // Both the premium back and the premium close actions simply hand control to the
                // activity's back handling.
                try {
                    activity.onBackPressed();
                }catch (Exception e){e.printStackTrace();}
            }
            else if(url.contains("http://bridge.example/close-premium")) {
                try {
                    activity.onBackPressed();
                }catch (Exception e){e.printStackTrace();}
            }else if(url.contains("http://bridge.example/vibrate")) {
                try {
                    // A fixed 50 ms pulse.
                    vibrateDevice(50);
                }catch (Exception e){e.printStackTrace();}
            }
            else if(url.equals("http://bridge.example/premiumpop")) {
                // Records that the premium offer was dismissed and that the app has been opened.
                // It then shows PremiumPopupDialog sized from the current screen width in pixels.
                // The first flag goes to the package-named preferences file and the second to the
                // injected prefs.
                try {
                    activity.getSharedPreferences(activity.getPackageName(), activity.MODE_PRIVATE).edit().putBoolean("cancelPressedPremium", true).apply();
                }catch (Exception e){e.printStackTrace();}

                try {
                    prefs.edit().putBoolean("appOpened", true).apply();
                }catch (Exception e){e.printStackTrace();}
                try {
                    Log.d("itcamehere", "above: " );

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    int width = displayMetrics.widthPixels;

                    // The dialog gets the display width so it can size itself. create() is called
                    // before show().
                    Dialog newAlert = new PremiumPopupDialog(context, activity, width);
                    newAlert.create();
                    newAlert.show();


                    Log.d("itcamehere", "below: " );
                }catch (Exception e2){
                    Log.d("itcamehere", "error: " +e2.getMessage());
                    e2.printStackTrace();
                }
            }else if(url.equals("http://bridge.example/premiumpopsettings")) {
                // The same dismissal flags as premiumpop, both written to the package-named file.
                // The user is then sent back instead of shown a dialog, and the premium page is no
                // longer marked as shown.
                try {
                    activity.getSharedPreferences(activity.getPackageName(), activity.MODE_PRIVATE).edit().putBoolean("cancelPressedPremium", true).apply();
                }catch (Exception e){e.printStackTrace();}

                try {
                    activity.getSharedPreferences(activity.getPackageName(), activity.MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();
                }catch (Exception e){e.printStackTrace();}
                try {
                    Log.d("itcamehere", "above popsettings: " );
                    premiumPageShown = false;
                    activity.onBackPressed();
                    Log.d("itcamehere", "below popsettings: " );
                }catch (Exception e2){
                    Log.d("itcamehere", "error: " +e2.getMessage());
                    e2.printStackTrace();
                }
            }
        else if(url.equals("http://bridge.example/settingsPage")) {
            // Opens MainActivity on its settings deep link as a second main activity.
            try {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("deeplinkURL", "http://recipehub.example/settings");
                intent.putExtra("secondmainactivity", true);
                activity.startActivity(intent);
            }catch (Exception e){e.printStackTrace();}
        }
        else if(url.equals("http://bridge.example/premium")) {
            boolean assistantPremiumScreen= false;
            try {

                if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains("premiumpromo")) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromPromo").apply();
                }else if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains("premium_notification")) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromPremium_notificaiton").apply();
                }else if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains("recipeDetail")) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromRecipeDetail").apply();
                }else if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains(prefs.getString("assistantUrl", "https://assistant.example/today/bots/ketoOrNot/genesisAI.php"))) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromAssistant").apply();
                    assistantPremiumScreen = true;
                }

            }catch (Exception e){e.printStackTrace();}

            // This second check against the stored assistant URL also logs the
            // fromAssistantPremiumPopup analytics event, with the same language lookup as
            // onPageFinished.
            try{
                if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains(prefs.getString("assistantUrl", "abc"))) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromAssistant").apply();
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("fromAssistantPremiumPopup", params);
                }
            }catch (Exception e){e.printStackTrace();}

            try {
                // Only the assistant source buys directly, through BillingHelper with the
                // assistant product ID. If purchaseHelper is null, nothing happens. Every other
                // source opens OnBoardingMainActivity marked as coming from a card view.
                if (assistantPremiumScreen) {
                    if (purchaseHelper != null)
                        purchaseHelper.startPurchase(context, activity.getSharedPreferences(activity.getPackageName(), activity.MODE_PRIVATE).getString("assistant_premiumId", "assistant_premium_iap_ios4"), "assistant", null, null,null);
                }
                else {
                    Intent i = new Intent(activity, OnBoardingMainActivity.class);
                    i.putExtra("fromCardView", "fromCardView");
                    context.startActivity(i);
                }
            }catch (Exception e){e.printStackTrace();}
        }
        else if(url.equals("http://recipehub.example/premium")) {
            try {

                if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains("premiumpromo")) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromPromo").apply();
                }else if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains("premium_notification")) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromPremium_notificaiton").apply();
                }else if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains("recipeDetail")) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromRecipeDetail").apply();
                }else if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains(prefs.getString("assistantUrl", "https://assistant.example/today/bots/ketoOrNot/genesisAI.php"))) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromAssistant").apply();
                }

            }catch (Exception e){e.printStackTrace();}
            try {
                Intent i = new Intent(activity, OnBoardingMainActivity.class);
                i.putExtra("fromCardView", "fromCardView");
                context.startActivity(i);
            }catch (Exception e){e.printStackTrace();}
        } else if(url.contains("http://bridge.example/premium")) {
            try {

                if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains("premiumpromo")) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromPromo").apply();
                }else if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains("premium_notification")) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromPremium_notificaiton").apply();
                }else if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains("recipeDetail")) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromRecipeDetail").apply();
                }else if(URLDecoder.decode(view.getUrl(), StandardCharsets.UTF_8.name()).contains(prefs.getString("assistantUrl", "https://assistant.example/today/bots/ketoOrNot/genesisAI.php"))) {
                    prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromAssistant").apply();
                }

            }catch (Exception e){e.printStackTrace();}
            try {
                String urlUpdated = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                String[] urlPref = urlUpdated.split("/");
                if(urlPref[3] != null){
                    if (urlPref[3].trim().equals("onboarding") || urlPref[3].trim().equals("changePref") || url.contains("skip")){
                        if(urlPref[4] != null && !urlPref[4].trim().equals("")) {

                            prefs.edit().putString("prefsPlan", "" + urlPref[4]).apply();
                        }
                    }
                }
            }catch (Exception e){e.printStackTrace();}
            try {
                urlHandler.handleUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
            }catch (UnsupportedEncodingException e){e.printStackTrace();}
        }else if(url.contains("http://bridge.example/refresh")) {
            try {
                injectIapValues(view);
            }catch (Exception e){e.printStackTrace();}
        } else if(url.contains("http://bridge.example/privacy")){
            // When the user opens the privacy page from a premium page, showDismissNotify is
            // cleared before the PrivacyAndTerms screen opens.
            try {
                if(premiumPageShown)
                    prefs.edit().putBoolean("showDismissNotify", false).apply();
            }catch (Exception e){e.printStackTrace();}
            try {
                Intent intent =new Intent(context,PrivacyAndTerms.class);
                intent.putExtra("privacy","privacy");
                context.startActivity(intent);
            }catch (Exception e){e.printStackTrace();}
        }else if(url.contains("http://bridge.example/terms")){
            // Same as privacy, but the screen opens on its terms-of-use section.
            try {
                if(premiumPageShown)
                    prefs.edit().putBoolean("showDismissNotify", false).apply();
            }catch (Exception e){e.printStackTrace();}
            try {
                Intent intent =new Intent(context,PrivacyAndTerms.class);
                intent.putExtra("termsofuse","termsofuse");
                context.startActivity(intent);
            }catch (Exception e){e.printStackTrace();}
        }else if(url.contains("http://bridge.example/skip")){

            try {
                // makeOldUserPurchaseCheck defaults to true and is cleared on the first skip, so
                // this block runs once per install. A user with none of the four purchase flags is
                // marked with newAssistantParameter; anyone with at least one is marked with
                // assistantNewPremium.
                if (prefs.getBoolean("makeOldUserPurchaseCheck", true)) {
                    prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
                    if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) &&
                            !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                        prefs.edit().putBoolean("newAssistantParameter", true).apply();
                    } else {
                        prefs.edit().putBoolean("assistantNewPremium", true).apply();
                    }
                }
            }catch (Exception e){e.printStackTrace();}
            try {
                String urlUpdated = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                String[] urlPref = urlUpdated.split("/");
                if(urlPref[3] != null){
                    if (urlPref[3].trim().equals("onboarding") || urlPref[3].trim().equals("changePref") || url.contains("skip")){
                        if(urlPref[4] != null && !urlPref[4].trim().equals("")) {

                            prefs.edit().putString("prefsPlan", "" + urlPref[4]).apply();
                        }
                    }
                }
            }catch (Exception e){e.printStackTrace();}
            try {
                // premiumapp becomes false only when all five purchase or test flags are false.
                // Any single true flag makes it true.
                if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false)
                        && !prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                    prefs.edit().putBoolean("premiumapp", false).apply();
                } else {
                    prefs.edit().putBoolean("premiumapp", true).apply();
                }
            }catch (Exception e){e.printStackTrace();}

            try {
                // CLEAR_TOP together with NEW_TASK starts MainActivity as the top of its task.
                // finish() then removes the onboarding screen, so back does not return to it.
                prefs.edit().putBoolean("appOpened", true).apply();
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("target", "none");
                context.startActivity(intent);
                activity.finish();
            }catch (Exception e){e.printStackTrace();}

        }else
        if(url.contains("bridge")) {
            try {
                urlHandler.handleUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                Log.d("LOGINclicked::", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                try {
                    if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false)
                            && !prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    } else {
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    }
                }catch (Exception e){e.printStackTrace();}

                try {
                    if (URLDecoder.decode(url, StandardCharsets.UTF_8.name()).contains("skip")) {

                        prefs.edit().putBoolean("appOpened", true).apply();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("target", "none");
                        context.startActivity(intent);
                        activity.finish();
                    }
                }catch (UnsupportedEncodingException e){e.printStackTrace();}

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            }
        }else
        if(url.contains("skip")) {
            try {
                if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false)
                        && !prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                    prefs.edit().putBoolean("premiumapp", false).apply();
                } else {
                    prefs.edit().putBoolean("premiumapp", true).apply();
                }
            }catch (Exception e){e.printStackTrace();}

            // Unlike the other branches, this launch is not wrapped in a try block, so an
            // exception here leaves the method.
            prefs.edit().putBoolean("appOpened", true).apply();
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("target", "none");
            context.startActivity(intent);
            activity.finish();

        }
        else{
            // Any other allowed URL is loaded by hand, because returning true below stops the
            // WebView from loading it itself.
            view.loadUrl(url);
        }
        }else{
            // Only non-bridge, non-asset URLs can arrive here while offline. The navigation is
            // dropped and the user sees a message instead.
            try {
                Snackbar.make(view, "Please check your internet connection!", Snackbar.LENGTH_LONG).show();

            }catch (Exception e){e.printStackTrace();}
        }
        // Always claimed, so every navigation goes through the handling above and the WebView
        // never loads a URL on its own.
        return true;
    }


}
