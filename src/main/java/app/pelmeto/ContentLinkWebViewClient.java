/*
 * Routes every link a WebView tries to open. Each URL is matched by substring against a fixed
 * sequence of in-app link patterns, and the first match wins. A matched link logs a Firebase event
 * tagged with the saved language, and then, depending on the pattern, opens a share sheet, a
 * recipe screen, an onboarding or policy screen, goes back, or restarts at the splash screen.
 * Links on the internal host or to bundled assets are handled even offline, while any other URL is
 * loaded in the same WebView only when a network is reported. The context, activity, navigation
 * controller and package-named preferences are set once in the constructor and shared by all
 * branches.
 */
package app.pelmeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.chickenfree.onboarding_activity.PrivacyAndTerms;
import com.garrivia.dietrecipes.R;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installed on a WebView so that each link the page tries to load passes through the routing
 * method below. It keeps no state beyond the four references set at construction.
 */
public class ContentLinkWebViewClient extends WebViewClient {
    /**
     * Used for preferences, analytics, the connectivity service and for starting each activity
     * this client launches.
     */
    Context context;
    /**
     * The activity hosting the WebView: it is finished on skip, sent back on fridgegoback, and
     * supplies the package name for the share link.
     */
    Activity activity;
    /**
     * Preferences file named after the package, read and written by the two skip branches to set
     * premiumapp and appOpened.
     */
    SharedPreferences prefs;
    /**
     * Used only by the workoutCategory branch to open the recipe destination.
     */
    NavController navController;

    /**
     * The prefs argument is not stored. The field is filled from the context's package-named
     * preferences instead, and it stays null if that lookup throws.
     */
    public ContentLinkWebViewClient(Context context, Activity activity, SharedPreferences prefs, NavController navController){
        this.context = context;
        this.activity = activity;
        this.navController = navController;
        try {
            this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether an active network exists and is connected. If getting the system service or
     * querying it throws, the method returns true, so the link is treated as online and routing
     * proceeds.
     */
    private boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Tests url against the patterns in order and acts on the first one it contains. Because
     * matching uses contains, premiumlearn and fridgegoback must be tested before premium, and the
     * riafy.me skip link before the bare skip test, which catches any URL with skip anywhere in
     * it. Every path returns true, even after a caught exception, so the WebView never follows a
     * link by itself; the final fallback loads ordinary URLs explicitly.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Decoding here only feeds the log. A malformed percent escape makes decode throw
        // IllegalArgumentException, which is logged and does not stop routing, because the
        // branches below test the raw url.
        try {
            Log.d("itcamehere", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            Log.d("itcamehere", "Clicked error : " + e.getMessage());
            e.printStackTrace();
        }
        // An exception that a branch does not catch locally lands in the outer catch, and the
        // click is still consumed.
        try {
            // Internal app links and bundled assets work offline; anything else needs a connection
            if (url.contains("http://riafy.me/") || url.contains("file:///android_asset/") || isNetworkConnected()) {
                // Each step of the share branch has its own catch, so a failed analytics call does
                // not block the chooser.
                if (url.contains("http://riafy.me/sharetheapp")) {
                    try {
                        // This block recurs in every branch. It reads languageset, defaulting to
                        // en when unset, and logs a Firebase event with it as the language
                        // parameter. Its errors are only printed, so the action that follows still
                        // runs.
                        Bundle params = new Bundle();
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        String language = prefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(context).logEvent("shareappfromcommunity", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                        // Shares a Play Store link built from the hosting activity's package name.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        context.startActivity(Intent.createChooser(sendIntent, "Enjoy this awesome app"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("http://riafy.me/videoCategory")) {
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        String language = prefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(context).logEvent("categoryOpen", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // split returns a single element when nothing follows the marker, which is
                        // why the length is checked before item[1] is read.
                        String[] item = url.split("videoCategory/");
                        if (item.length > 1)
                            Log.d("itcamehere", "item: " + URLDecoder.decode(item[1], StandardCharsets.UTF_8.name()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("http://riafy.me/workoutCategory")) {
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        String language = prefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(context).logEvent("workoutCategoryOpen", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String item[] = url.split("workoutCategory/");
                        if (item.length > 1) {
                            Log.d("itcamehere", "item: " + URLDecoder.decode(item[1], StandardCharsets.UTF_8.name()));
                            // The marker is searched for after decoding, so an encoded
                            // %26superCategory counts as well.
                            if (URLDecoder.decode(item[1], StandardCharsets.UTF_8.name()).contains("&superCategory")) {
                                String superCategory[] = URLDecoder.decode(item[1], StandardCharsets.UTF_8.name()).split("&superCategory=");
                                if (superCategory[0] != null) {
                                    // Only the part before the marker is used, and it is decoded a
                                    // second time. A double-encoded code such as a%2520b therefore
                                    // becomes a%20b and then a b, and a literal plus turns into a
                                    // space at each decode.
                                    Log.d("itcamehere", "superCategory: " + URLDecoder.decode(superCategory[0], StandardCharsets.UTF_8.name()));
                                    try {
                                        // The recipe destination receives a Recipe that holds only
                                        // the short code, with itemPremium set to false. Any
                                        // exception from building or navigating shows the trytxt
                                        // toast.
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("itemPremium", false);
                                        Recipe r = new Recipe();
                                        r.setShortCode(URLDecoder.decode(superCategory[0], StandardCharsets.UTF_8.name()));
                                        bundle.putSerializable("recipe", r);
                                        r.getShortCode();
                                        // Fades the recipe screen in and the current screen out.
                                        NavOptions options = new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out)
                                                .build();
                                        navController.navigate(R.id.recipeFragmentDestination, bundle, options);
                                    } catch (Exception exception) {
                                        Toast.makeText(context, context.getResources().getString(R.string.trytxt), Toast.LENGTH_SHORT).show();
                                        exception.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // No super category: open the recipe by the whole item code
                                try {
                                    // Same navigation as the super-category case, but the short
                                    // code is the whole decoded item, decoded only once, and a
                                    // failure shows try_again_later instead of trytxt.
                                    Bundle bundle = new Bundle();
                                    Recipe r = new Recipe();
                                    r.setShortCode(URLDecoder.decode(item[1], StandardCharsets.UTF_8.name()));
                                    bundle.putBoolean("itemPremium", false);
                                    bundle.putSerializable("recipe", r);
                                    r.getShortCode();
                                    NavOptions options = new NavOptions.Builder()
                                            .setEnterAnim(android.R.anim.fade_in)
                                            .setExitAnim(android.R.anim.fade_out)
                                            .build();
                                    navController.navigate(R.id.recipeFragmentDestination, bundle, options);
                                } catch (Exception exception) {
                                    Toast.makeText(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                    exception.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                } else if (url.contains("http://riafy.me/learnVideos")) {
                    URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("riafy.me/learnVideos/");
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        String language = prefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(context).logEvent("openVideofromcommunity", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns early after logging; no screen is opened for learnVideos links.
                    return true;
                } else if (url.contains("http://riafy.me/premiumlearn")) {
                    // Records PremiumBuyFrom as PremiumBuyFromCarnival before onboarding opens.
                    // This write sits outside the local try blocks, so if it throws, both the
                    // event and the launch are skipped and the outer catch takes over.
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromCarnival").apply();
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        String language = prefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(context).logEvent("premiumfromcommunity", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Onboarding is opened with the fromCardView extra set to its own name.
                        Intent onboardingIntent = new Intent(context, OnBoardingMainActivity.class);
                        onboardingIntent.putExtra("fromCardView", "fromCardView");
                        context.startActivity(onboardingIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("http://riafy.me/fridgegoback")) {
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        String language = prefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(context).logEvent("premiumfromcommunity", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        activity.onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("http://riafy.me/premium")) {
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromCarnival").apply();
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        String language = prefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(context).logEvent("premiumfromHome", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent onboardingIntent = new Intent(context, OnBoardingMainActivity.class);
                        onboardingIntent.putExtra("fromCardView", "fromCardView");
                        context.startActivity(onboardingIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("http://riafy.me/categoryFromSearch")) {
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        String language = prefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(context).logEvent("categoryFromSearch", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Expects a URL-encoded JSON array after categoryFromSearch/, for example
                        // [{"name":"x","img":"y"}]. A missing segment throws
                        // ArrayIndexOutOfBoundsException and invalid JSON throws JSONException,
                        // and both are caught below.
                        String[] item = url.split("categoryFromSearch/");
                        String jsons = URLDecoder.decode(item[1], "UTF-8");
                        JSONArray arrayCat = new JSONArray(jsons);
                        // Each element is read for name and then img. A missing img is caught on
                        // its own, a missing name skips the img read for that element, and the
                        // loop goes on either way.
                        for (int i = 0; i < arrayCat.length(); i++) {
                            JSONObject catobj = arrayCat.getJSONObject(i);
                            try {
                                catobj.getString("name");
                                try {
                                    catobj.getString("img");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (url.contains("http://riafy.me/privacy")) {
                    // Opens the policy screen with the privacy extra. The event is logged only
                    // after the launch succeeds, because it sits inside the same try.
                    try {
                        Intent onboardingIntent = new Intent(context, PrivacyAndTerms.class);
                        onboardingIntent.putExtra("privacy", "privacy");
                        context.startActivity(onboardingIntent);
                        try {
                            Bundle params = new Bundle();
                            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            String language = prefs.getString("languageset", "en");
                            params.putString("language", language);
                            FirebaseAnalytics.getInstance(context).logEvent("onboardingPrivacyClicked", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("http://riafy.me/terms")) {
                    try {
                        // Same as the privacy link, but the extra is termsofuse and the event is
                        // onboardingTermsClicked.
                        Intent onboardingIntent = new Intent(context, PrivacyAndTerms.class);
                        onboardingIntent.putExtra("termsofuse", "termsofuse");
                        context.startActivity(onboardingIntent);
                        try {
                            Bundle params = new Bundle();
                            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            String language = prefs.getString("languageset", "en");
                            params.putString("language", language);
                            FirebaseAnalytics.getInstance(context).logEvent("onboardingTermsClicked", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("http://riafy.me/skip")) {
                    // Store whether any purchase or subscription unlocks premium
                    try {
                        // premiumapp becomes false only when all five purchase flags are false or
                        // unset; any one of them being true sets it to true.
                        if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                            prefs.edit().putBoolean("premiumapp", false).apply();
                        } else {
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Log.d("itcamehere", "skip " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                        // Marks appOpened, then restarts at the splash screen. CLEAR_TOP drops any
                        // activities above an existing splash instance, NEW_TASK lets a
                        // non-activity context start it, and the current activity is then
                        // finished. The skip event is logged afterwards in its own try, so it
                        // still runs if the launch fails.
                        prefs.edit().putBoolean("appOpened", true).apply();
                        Intent intent = new Intent(context, SplashScreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        String language = prefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("skip")) {
                    try {
                        if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                            prefs.edit().putBoolean("premiumapp", false).apply();
                        } else {
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    prefs.edit().putBoolean("appOpened", true).apply();
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    activity.finish();
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        String language = prefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any URL matching no pattern is loaded into this same WebView. Since the
                    // method returns true, this explicit load is what keeps ordinary navigation
                    // working.
                    view.loadUrl(url);
                }
            } else {
                // Shown only for URLs that are neither on the internal host nor bundled assets
                // when no connection is reported.
                Snackbar.make(view, "Please check your interner connection!", Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
