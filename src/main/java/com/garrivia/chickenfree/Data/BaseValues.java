/*
 * Keeps process-wide state in static fields and per-instance ad, festival and sign-in settings.
 * Building an instance fills the statics: it binds prefs to the private preferences file named
 * after the package, derives the country, the device id and a persistent random id, reads the
 * purchase and ad flags, then opens the six SQLite stores. The static helpers that use prefs need
 * an instance built first, since prefs stays null until then. The HTTP clients and the image
 * downloader pass every request through toTestServer.
 */
package com.garrivia.chickenfree.Data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_CLEARABLES;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_COLLECTIONS;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_LOGS;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_OTHERS;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_SEARCH;
import com.garrivia.dietrecipes.R;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.UUID;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.utils.URIUtils;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The app's shared values. The statics are the settings, flags and user fields the screens read;
 * the constructor loads them from the preferences file named after the package, where the screens
 * write them. An instance also hands out the HTTP clients, the URL parameters and the SQLite
 * stores.
 */
public class BaseValues {
    private static final String TAG = "BaseValues";
    /** Home visits counted before the share dialog is offered. */
    private static final int SHARE_DIALOG_RUNS = 10;

    /**
     * Reassigned by each constructor call, so all holders share the file of the latest instance.
     */
    public static SharedPreferences prefs;
    public static Tracker mTracker;
    /**
     * Stays null until a constructor is given one, and logAnalytics then skips the Firebase step.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * These defaults hold until the constructor or refresh_loggins overwrites them.
     * deeplinkUrlPrefix, shoppingListTitle, sheduleMealTitle, possibleEmail's fallback and
     * priceIAP_removeads aside, most are loaded from prefs.
     */
    public static String selected_language = "en", simcountry = "", user_email = "", user_name = "", user_pic_url = "",
            possibleEmail = "", cookBkId = "", devid = "", referalId = "", priceIAP_removeads = "", appname = "",
            appnameTitle = "", deeplinkUrlPrefix = "http://recipes.example/", shoppingListTitle = "Shopping list",
            sheduleMealTitle = "Meal plan";
    /**
     * Flags the constructor never reads, such as referalPremium, popupAdEnabled, mealPlanCreated,
     * refresh_favourites, mNewAppLoad, mFirstFavLoad, newTransition and premiumOptionAvailable,
     * keep these initial values until a screen assigns them.
     */
    public static boolean premium, referalPremium, removeads_IAP, logged_in, newTransition = true, isPhone = true,
            mealPlanCreated, popupAdEnabled, festivalSplash, enableStarRating, enablepushCaching, enableNativeAd,
            enableNativeAdHome, enableNativeAdCategory, enableNativeAdRecipe, enableExitInter, enableIAU,
            enableValidMediaBanner, enableVerticalBanner, refresh_favourites, mNewAppLoad = true, mFirstFavLoad = true,
            firstWearNotification = true, first_fork = true, premiumOptionAvailable = true;
    /**
     * networkAdMax and offlineAdMax change only through setAdMaxCounts. The 3 in trialLeftPrint is
     * the fallback the constructor uses when no count is stored.
     */
    public static int home_item = R.id.frame_container, homelimit = 30, total_appload, trialLeftPrint = 3, favcount,
            networkAdMax = 6, offlineAdMax = 11;

    /**
     * These are per instance, unlike the statics, so each BaseValues has its own copy read at
     * construction. The two sign-in flags are read again by refresh_loggins.
     */
    public boolean google_logged_in, fb_logged_in, sliderEnable;
    public String adImg, adText, adDeeplink, adPackage, festivalImg, festivalAppIcon, festivalColor, festivalText,
            startDate, endDate;

    /**
     * Each store is opened on the stored context by the constructor, and every new instance opens
     * its own set.
     */
    public DB_Sqlite_Operations db_sqlite_operations;
    public DB_Sqlite_Operations_CLEARABLES db_sqlite_operations_clearables;
    public DB_Sqlite_Operations_COLLECTIONS db_sqlite_operations_collections;
    public DB_Sqlite_Operations_LOGS db_sqlite_operations_logs;
    public DB_Sqlite_Operations_OTHERS db_sqlite_operations_others;
    public DB_Sqlite_Operations_SEARCH db_sqlite_operations_search;

    /**
     * Holds the application context when one exists, so keeping the instance does not keep an
     * Activity alive.
     */
    private final Context context;
    /**
     * Created on first use by get_asyncObj and reused after that; get_syncObj does the same for
     * syncClient.
     */
    private AsyncHttpClient asyncClient;
    private SyncHttpClient syncClient;

    /** tracker and firebaseAnalytics may be null; the last ones given are kept. */
    public BaseValues(Context context, Tracker tracker, FirebaseAnalytics firebaseAnalytics) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The same file name (the package name) is what toTestServer opens directly.
        prefs = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
        // Null arguments leave the earlier tracker and Firebase instance in place.
        if (tracker != null) mTracker = tracker;
        if (firebaseAnalytics != null) BaseValues.firebaseAnalytics = firebaseAnalytics;

        appname = this.context.getPackageName();
        appnameTitle = this.context.getString(R.string.app_name);
        // The language stored under lang, or "en" when none has been chosen.
        selected_language = prefs.getString("lang", "en");
        simcountry = prefs.getString("simcountry101", "");
        // When no country is stored, it is derived on every construction: the SIM's ISO code if it
        // is non-empty, else the default locale's country, lowercased. For example, a SIM
        // reporting "US" gives "us". The derived value is never written back.
        if (simcountry.isEmpty()) {
            TelephonyManager telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            simcountry = telephony != null && telephony.getSimCountryIso() != null && !telephony.getSimCountryIso().isEmpty()
                    ? telephony.getSimCountryIso() : Locale.getDefault().getCountry();
            simcountry = simcountry.toLowerCase(Locale.ROOT);
        }
        devid = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so the URL parameters carry an empty devid rather than a
        // null.
        if (devid == null) devid = "";
        cookBkId = prefs.getString("cookBkId", "");
        // A random UUID is made only when none is stored and is saved at once. The id therefore
        // survives restarts, and referalId reuses it for the share link.
        if (cookBkId.isEmpty()) {
            cookBkId = UUID.randomUUID().toString();
            prefs.edit().putString("cookBkId", cookBkId).apply();
        }
        referalId = cookBkId;

        // Premium when any one of the five purchase or test flags is true.
        premium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false)
                || prefs.getBoolean("cookbookPremiumTest", false);
        removeads_IAP = prefs.getBoolean("removeAdsPurchased", false);
        priceIAP_removeads = prefs.getString("removeAdsPrice", "");
        total_appload = prefs.getInt("total_appload", 0);
        trialLeftPrint = prefs.getInt("trialLeftPrint", trialLeftPrint);
        favcount = prefs.getInt("favcount", 0);
        first_fork = prefs.getBoolean("first_fork", true);
        firstWearNotification = prefs.getBoolean("firstWearNotification", true);
        // Screens whose smallest width is under 600dp count as phones: 411 gives true, 600 gives
        // false.
        isPhone = this.context.getResources().getConfiguration().smallestScreenWidthDp < 600;

        // The ad and festival settings the last ad check stored.
        enableStarRating = prefs.getBoolean("enableStarRating", false);
        enablepushCaching = prefs.getBoolean("enablepushCaching", false);
        enableNativeAd = prefs.getBoolean("enableNativeAd", false);
        enableNativeAdHome = prefs.getBoolean("enableNativeAdHome", false);
        enableNativeAdCategory = prefs.getBoolean("enableNativeAdCategory", false);
        enableNativeAdRecipe = prefs.getBoolean("enableNativeAdRecipe", false);
        enableExitInter = prefs.getBoolean("enableExitInter", false);
        enableIAU = prefs.getBoolean("enableIAU", false);
        enableValidMediaBanner = prefs.getBoolean("enableValidMediaBanner", false);
        enableVerticalBanner = prefs.getBoolean("enableVerticalBanner", false);
        festivalSplash = prefs.getBoolean("festivalSplash", false);
        sliderEnable = prefs.getBoolean("sliderEnable", false);
        adImg = prefs.getString("adImg", "");
        adText = prefs.getString("adText", "");
        adDeeplink = prefs.getString("adDeeplink", "");
        adPackage = prefs.getString("adPackage", "");
        festivalImg = prefs.getString("festivalImg", "");
        festivalAppIcon = prefs.getString("festivalAppIcon", "");
        festivalColor = prefs.getString("festivalColor", "");
        festivalText = prefs.getString("festivalText", "");
        startDate = prefs.getString("startDate", "");
        endDate = prefs.getString("endDate", "");
        // The sign-in fields go through refresh_loggins, which can run again later to reload them
        // without a new instance.
        refresh_loggins();

        // The stores are opened last, after every preference value is loaded.
        db_sqlite_operations = new DB_Sqlite_Operations(this.context);
        db_sqlite_operations_clearables = new DB_Sqlite_Operations_CLEARABLES(this.context);
        db_sqlite_operations_collections = new DB_Sqlite_Operations_COLLECTIONS(this.context);
        db_sqlite_operations_logs = new DB_Sqlite_Operations_LOGS(this.context);
        db_sqlite_operations_others = new DB_Sqlite_Operations_OTHERS(this.context);
        db_sqlite_operations_search = new DB_Sqlite_Operations_SEARCH(this.context);
    }

    /** Reads the sign-in state the login screens stored. */
    public void refresh_loggins() {
        logged_in = prefs.getBoolean("logged_in", false);
        google_logged_in = prefs.getBoolean("google_logged_in", false);
        fb_logged_in = prefs.getBoolean("fb_logged_in", false);
        user_email = prefs.getString("user_email", "");
        user_name = prefs.getString("user_name", "");
        user_pic_url = prefs.getString("user_pic_url", "");
        // possibleEmail falls back to user_email when userEmailId is absent, so it has to be read
        // after user_email.
        possibleEmail = prefs.getString("userEmailId", user_email);
    }

    /**
     * Logs an event line; with toFirebase it also goes to Firebase Analytics as an event named
     * after the category.
     */
    public static void logAnalytics(String category, String action, String label, boolean toFirebase) {
        // Every event goes to the debug log; only toFirebase events also go to Firebase, and only
        // when an instance is set.
        Log.d(TAG, category + " | " + action + " | " + label);
        if (toFirebase && firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("label", label);
            // Each character outside letters, digits and the underscore becomes an underscore, so
            // "Shopping List" is sent as "Shopping_List".
            firebaseAnalytics.logEvent(category.replaceAll("[^A-Za-z0-9_]", "_"), bundle);
        }
    }

    /** With connectedOnly, a connection still being set up does not count. */
    public static boolean isOnline(Context context, boolean connectedOnly) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && (connectedOnly ? info.isConnected() : info.isConnectedOrConnecting());
    }

    public static boolean isLanguageSet() {
        // True once a language is stored under lang, or when the languageselected flag was written
        // as true.
        return prefs.contains("lang") || prefs.getBoolean("languageselected", false);
    }

    public static boolean isFirstRun() {
        // True until firstrun is stored as false, which this class never does.
        return prefs.getBoolean("firstrun", true);
    }

    /** True while the tip is still to be shown, e.g. showToolTip("search") reads showSearchTip. */
    public static boolean showToolTip(String name) {
        // name must be non-empty, since substring(0, 1) throws on "". Only its first letter is
        // uppercased.
        return prefs.getBoolean("show" + name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1) + "Tip", true);
    }

    /** Screens opened between two interstitials, online and offline (the callers' first count is not used). */
    public static void setAdMaxCounts(int network, int offline, int first) {
        networkAdMax = network;
        offlineAdMax = offline;
    }

    public static int getruncount() {
        return prefs.getInt("runcount", 0);
    }

    public static void IncrRuncount() {
        // Adds one to the stored count that DialogCondition compares with SHARE_DIALOG_RUNS.
        prefs.edit().putInt("runcount", getruncount() + 1).apply();
    }

    public static void ResetRuncount() {
        // Back to zero, so the dialog waits another SHARE_DIALOG_RUNS visits.
        prefs.edit().putInt("runcount", 0).apply();
    }

    /** True when enough home visits have passed to offer the share dialog. */
    public static boolean DialogCondition() {
        // With SHARE_DIALOG_RUNS at 10, counts 0 to 9 give false and 10 or more give true.
        return getruncount() >= SHARE_DIALOG_RUNS;
    }

    /** Asks the user to share the app; Share opens the system share sheet with the store link. */
    public static void share_dialog(final Activity activity) {
        final String appName = activity.getString(R.string.app_name);
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.share_app_prompt, appName))
                .setPositiveButton(R.string.share_app_button, (dialog, which) -> {
                    // The store link carries referalId, the persistent cookBkId, as its referrer
                    // parameter.
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                            appName + " https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "&referrer=" + referalId);
                    // The chooser is titled with the app name. Cancel only closes the dialog.
                    activity.startActivity(Intent.createChooser(intent, appName));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void setFirstFork(Boolean firstFork) {
        first_fork = firstFork;
        // Keeps the static and the stored flag equal. firstFork must not be null, because it is
        // unboxed.
        prefs.edit().putBoolean("first_fork", firstFork).apply();
    }

    public static void IncrFavCount() {
        // Increments the in-memory count first and then stores that same value, so the two stay
        // equal.
        prefs.edit().putInt("favcount", ++favcount).apply();
    }

    /** Uses up one of the free prints (or PDF saves). */
    public static void DecrementTrialsCountPrint() {
        // Stops at zero: 1 becomes 0 and is stored, and later calls change nothing.
        if (trialLeftPrint > 0) prefs.edit().putInt("trialLeftPrint", --trialLeftPrint).apply();
    }

    /** The app's own values for every server call, e.g. "&lang=en&country=us&id=...". */
    public String append_UrlParameters() {
        String version = "";
        try {
            // If versionName cannot be read, version stays empty and the string is still built.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every value is URI-encoded, and String.valueOf turns a null versionName into the text
        // "null".
        return "&lang=" + Uri.encode(selected_language) + "&country=" + Uri.encode(simcountry) + "&id=" + Uri.encode(cookBkId)
                + "&devid=" + Uri.encode(devid) + "&version=" + Uri.encode(String.valueOf(version)) + "&pkg=" + Uri.encode(appname);
    }

    /** The same parameters starting a query: "?lang=en&...". */
    public String getUrlParameters() {
        // Replaces the leading "&" with "?". This works because append_UrlParameters always starts
        // with "&lang=".
        return "?" + append_UrlParameters().substring(1);
    }

    public AsyncHttpClient get_asyncObj() {
        // The preference check uses the outer stored context, not the per-request context
        // argument.
        if (asyncClient == null) asyncClient = new AsyncHttpClient() {
            @Override
            protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
                return super.sendRequest(client, httpContext, toTestServer(BaseValues.this.context, request), contentType, handler, context);
            }
        };
        return asyncClient;
    }

    /** Runs each request on the calling thread, which must not be the main thread. */
    public SyncHttpClient get_syncObj() {
        // Same routing as the async client; each call blocks the thread it runs on until the
        // response is handled.
        if (syncClient == null) syncClient = new SyncHttpClient() {
            @Override
            protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
                return super.sendRequest(client, httpContext, toTestServer(BaseValues.this.context, request), contentType, handler, context);
            }
        };
        return syncClient;
    }

    /**
     * While the testServer setting is on, points the request at the server in test_server_url:
     * scheme, host and port change, path and query stay.
     */
    public static HttpUriRequest toTestServer(Context context, HttpUriRequest request) {
        // Any failure, such as a request that is not an HttpRequestBase or an unparsable test URL,
        // is printed and the request goes out unchanged.
        try {
            // Opens the preferences file on every call instead of using prefs. It therefore works
            // before any instance exists and sees a switch at once.
            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("testServer", false))
                ((HttpRequestBase) request).setURI(URIUtils.rewriteURI(request.getURI(), HttpHost.create(context.getString(R.string.test_server_url))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /** Universal Image Loader's downloader, its requests sent where toTestServer sends the clients'. */
    public static BaseImageDownloader imageDownloader(Context context, int connectTimeout, int readTimeout) {
        return new BaseImageDownloader(context, connectTimeout, readTimeout) {
            @Override
            protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                // The URL is encoded except for ALLOWED_URI_CHARS so that HttpGet can parse it.
                // The possibly rewritten URI is then turned back into a string for the normal
                // connection.
                return super.createConnection(toTestServer(context, new HttpGet(Uri.encode(url, ALLOWED_URI_CHARS))).getURI().toString(), extra);
            }
        };
    }

    /** The meal planner usage report: a request to the given URL whose answer is not used. */
    public void sendMealPlannerData(String url) {
        // Sent through the shared async client, so it follows the test-server switch too.
        get_asyncObj().get(url, new BlackholeHttpResponseHandler());
    }

    /** Reports a shopping list change to analytics (a log line): the recipe code, the item and whether it was added. */
    public void sendShoppingListData(Context context, String code, String item, boolean added) {
        // Only a log line: toFirebase is false, and the context argument is not used.
        logAnalytics("ShoppingList", added ? "Item added" : "Item removed", code + " " + item, false);
    }
}
