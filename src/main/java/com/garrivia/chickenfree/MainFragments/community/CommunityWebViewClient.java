/*
 * Intercepts link taps in a community WebView and turns special URLs into app actions instead of
 * page loads. shouldOverrideUrlLoading first gates navigation on connectivity, then tests the URL
 * against a fixed sequence of markers, and the first match wins. The actions are sharing, settings
 * and video deep links that reopen MainActivity with a "deeplinkURL" extra, Facebook or Google
 * sign-in, the premium onboarding screen, privacy and terms pages, a login-header refresh in the
 * page's JavaScript, and onboarding skip. Most branches also log a Firebase Analytics event tagged
 * with the stored language. Anything unmatched is loaded back into the same WebView, and every
 * path returns true, so the WebView never navigates on its own.
 */
package com.garrivia.chickenfree.MainFragments.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.chickenfree.onboarding_activity.PrivacyAndTerms;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import androidx.navigation.NavController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the host Context and Activity for starting intents and finishing, the shared sign-in
 * button, and the app name that is appended to category video links.
 */
public class CommunityWebViewClient extends WebViewClient {
    Context context;
    Activity activity;
    String appName;
    BaseValues baseValues;
    LoginButton loginButton;
    /**
     * Read and written only by the two skip branches; the language setting and the other flags go
     * through the package-named file from context.getSharedPreferences, which may or may not be
     * the same store.
     */
    SharedPreferences prefs;
    NavController pendingCallback;
    /**
     * Filled fresh on each learnVideos tap with one VideoItem per JSON object, replacing the
     * previous list.
     */
    ArrayList<VideoItem> videos;

    /**
     * Only stores the references; nothing is checked here, so a null context or activity shows up
     * later as an exception inside the URL handler, where the outer catch consumes the tap.
     */
    public CommunityWebViewClient(Context context, Activity activity, SharedPreferences prefs, BaseValues baseValues, LoginButton loginButton, NavController pendingCallback, String appName) {
        this.context = context;
        this.activity = activity;
        this.baseValues = baseValues;
        this.pendingCallback = pendingCallback;
        this.loginButton = loginButton;
        this.appName = appName;
        try {
            this.prefs = prefs;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // Treats the device as online when connectivity cannot be determined.
    private boolean isOnline() {
        try {
            // A null NetworkInfo means there is no active network and counts as offline; only an
            // exception reaches the fallback below.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Decoding is only for the log; a malformed percent escape throws here and is logged
            // without affecting the routing below.
            Log.d("itcamehere","Clicked url : " +URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
        }catch (Exception e){
            Log.d("itcamehere","Clicked error : " +e.getMessage());
            e.printStackTrace();
        }
        try{

            // Host and local-asset URLs skip the connectivity check, so in-app actions work
            // offline; any other URL needs isOnline(). The empty then-branch just falls through to
            // routing. When offline, a snackbar is shown and true is returned, so the link is
            // dropped rather than loaded.
            if(url.contains("http://apphost.example/")||(url.contains("file:///android_asset/"))||isOnline()) {
            }
            else{
                try{
                    Snackbar.make(view, "Please check your interner connection!", Snackbar.LENGTH_LONG)
                            .show();
                }catch(Exception e) {
                    e.printStackTrace();
                }
                return true;


            }
            // The analytics failure is isolated in its own try so the share chooser still opens;
            // the shared text is the store listing URL built from the package name.
            if(url.contains("http://apphost.example/sharetheapp")) {
                try {

                    Bundle bundle = new Bundle();
                    // Reads languageset from the package-named preferences file, defaulting to en;
                    // every analytics event in this class carries this one parameter.
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("shareappfromcommunity", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // The #noparams marker suppresses the app parameters. Otherwise a '?' in the URL picks
            // the joining form: '.../settings' gets getUrlParameters() and '.../settings?tab=1'
            // gets append_UrlParameters(). If building fails, settingsUrl stays the raw url.
            if(url.contains("recipehub.example/settings")){
                String settingsUrl = url;
                try {

                    if(!url.contains("#noparams")) {
                        if (url.contains("?")) {
                            settingsUrl = url + baseValues.append_UrlParameters();
                        } else {
                            settingsUrl = url + baseValues.getUrlParameters();
                        }
                    }else{

                        settingsUrl = url;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        mFirebaseAnalytics.logEvent("settingsclicked", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The settings page is handed over as the deeplinkURL extra, with
                    // secondmainactivity set true as in the video branches.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("deeplinkURL", settingsUrl);
                    intent.putExtra("secondmainactivity", true);

                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
            // Configures read permissions on the shared LoginButton and then simulates a tap on
            // it, so the button's own login flow runs instead of any page load.
            if (url.contains("recipehub.example/fbSignup")) {
                try {
                    loginButton.setReadPermissions("email");
                    loginButton.setReadPermissions("user_friends");
                    loginButton.setReadPermissions("public_profile");
                    loginButton.setReadPermissions("user_birthday");
                    loginButton.setReadPermissions("user_location");
                    loginButton.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // The cast requires the host activity to be MainActivity; with any other activity it
            // throws, the exception is caught, and the tap is consumed with no sign-in.
            if(url.contains("recipehub.example/googleSignup")) {
                try {
                    ((MainActivity) activity).startGoogleSignIn();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // The whole URL is decoded before splitting, so the tail after 'learnVideos/' must be
            // a JSON array of video objects, for example
            // [{"id":"abc","title":"T","channelname":"C"}].
            if(url.contains("http://apphost.example/learnVideos")){
                String decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                String  urlarray[] = decodedUrl.split("apphost.example/learnVideos/");
                String playerUrl = "";
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("openVideofromcommunity", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If nothing follows the marker, split gives a one-element array, urlarray[1]
                // throws, and the outer catch consumes the tap. A blank tail skips the player but
                // still returns true; in both cases the analytics event has already been logged.
                if(urlarray[1]!=null&& !urlarray[1].trim().equals("")) {
                    try {

                        videos = new ArrayList<VideoItem>();
                        ArrayList<String> newVideoList = new ArrayList<String>();
                        JSONArray videoArray = new JSONArray(urlarray[1]);
                        // These holders live outside the loop, so a field missing from an object
                        // keeps the previous object's value: for
                        // [{"id":"a","title":"T"},{"id":"b"}] the second item also gets title T.
                        String channel = "";
                        String vid = "";
                        String vtitle = "";
                        String high = "";
                        String low = "";
                        for (int i = 0; i < videoArray.length(); i++) {
                            VideoItem vm = new VideoItem();
                            JSONObject jsonObject = videoArray.getJSONObject(i);
                            if (jsonObject.has("id"))
                                vid = jsonObject.getString("id");
                            if (jsonObject.has("title"))
                                vtitle = jsonObject.getString("title");
                            if (jsonObject.has("channelname"))
                                channel = jsonObject.getString("channelname");
                            if (jsonObject.has("high thumbnail"))
                                high = jsonObject.getString("high thumbnail");
                            if (jsonObject.has("low thumbnail"))
                                low = jsonObject.getString("low thumbnail");
                            // Unlike the string fields, tags is reset for each object, so only
                            // objects that carry their own tags get them.
                            JSONArray tags = null;
                            if (jsonObject.has("tags"))
                                tags = jsonObject.getJSONArray("tags");
                            vm.setId(vid);
                            vm.setTitle(vtitle);
                            vm.setHighThumbnail(high);

                            vm.setChannelName(channel);
                            vm.setLowThumbnail(low);
                            if (tags != null) vm.setTags(tags);


                            videos.add(vm);
                        }
                        // After the loop, vid, vtitle and channel hold the last object's values,
                        // so the player opens on the last video of the array while the full list
                        // stays in videos. An empty array [] still opens the player, with empty
                        // values.
                        playerUrl = "http://recipehub.example/openurl2/file:///android_asset/newplayer/playUnified.html?ycode=" + URLEncoder.encode(vid, "UTF-8") + "&ytitle=" + URLEncoder.encode(vtitle, "UTF-8") + "&ypub=" + URLEncoder.encode(channel, "UTF-8");

                        // The '&' form of the app parameters is used because this URL already has
                        // a query; the trailing flags are bare keys without values.
                        playerUrl = playerUrl + baseValues.append_UrlParameters();
                        playerUrl = playerUrl + "&rstream&videos&backstack=true";
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("deeplinkURL", playerUrl);
                        intent.putExtra("secondmainactivity", true);
                        context.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }

            if(url.contains("http://apphost.example/videoCategory")) {
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("categoryOpen", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The split is on the raw URL and the payload is decoded before use.
                    // "...videoCategory/a%2Fb" yields lurl=a%2Fb, the decoded value encoded again
                    // as one query value. With no payload nothing opens, but the tap is still consumed.
                    String array[] = url.split("videoCategory/");
                    if (array.length > 1) {
                        Log.d("itcamehere", "" + "item: " + URLDecoder.decode(array[1], StandardCharsets.UTF_8.name()));
                        String playerUrl = "http://recipehub.example/openurl2/file:///android_asset/" +
                                "newplayer/playUnified.html?lurl=" + URLEncoder.encode(URLDecoder.decode(array[1], StandardCharsets.UTF_8.name()), "UTF-8");
                        playerUrl = playerUrl + baseValues.append_UrlParameters();

                        playerUrl = playerUrl + "&rstream&videos&backstack=true";
                        playerUrl = playerUrl + "&appname=" + appName;
                        playerUrl = playerUrl + "&fromVideoPlan";
                        // Saves appName for the player before opening it; cVideoPlayer is an extra
                        // that this branch adds on top of the ones the learnVideos branch sends.
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                .edit().putString("currentVideoAppName", appName).apply();
                        Log.d("newhomeopen", "url: " + playerUrl);

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("deeplinkURL", playerUrl);
                        intent.putExtra("secondmainactivity", true);
                        intent.putExtra("cVideoPlayer", true);
                        context.startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // premiumlearn is tested with contains before the exact premium check below. Both
            // branches record the same PremiumBuyFrom source before the analytics call, so the
            // source is saved even if the onboarding screen fails to open.
            if(url.contains("http://apphost.example/premiumlearn")) {
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                        .edit().putString("PremiumBuyFrom", "PremiumBuyFromVideoHomeClient").apply();
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("premiumfromcommunity", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try{
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }


            if(url.equals("http://apphost.example/premium")) {
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                        .edit().putString("PremiumBuyFrom", "PremiumBuyFromVideoHomeClient").apply();
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("premiumfromcommunity", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try{
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;

            }


            // Matched anywhere in the URL, not only on the app host. The JavaScript is posted to
            // the view so it runs after this callback returns. A logged-in user gets
            // setupLoginHeader({'name':"N",'img':"..."}), anyone else gets
            // setupLoginHeader(false).
            if(url.contains("communityRefresh")){
                try {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("itcamehere", "here ");
                            if (BaseValues.logged_in) {
                                // Values are quoted as JS string literals so that quotes in them cannot break the call.
                                view.evaluateJavascript("javascript:" + "setupLoginHeader({'name':" + JSONObject.quote(BaseValues.user_name) + ",'img':" + JSONObject.quote(BaseValues.user_pic_url) + "});", null);
                            } else {
                                view.evaluateJavascript("javascript:" + "setupLoginHeader(false);", null);
                            }
                        }
                    });
                }catch (Exception e){
                    Log.d("itcamehere", "error : " +e.getMessage());
                    e.printStackTrace();
                }
                return true;
            }


            // The event is logged only after the page opens; if startActivity throws, the early
            // return skips the analytics.
            if(url.contains("http://apphost.example/privacy")){
                try{
                    Intent intent = new Intent(context, PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    return true;
                }
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("onboardingPrivacyClicked", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;


            }

            // Same order as the privacy branch, with the termsofuse extra instead of privacy.
            if(url.contains("http://apphost.example/terms")){
                try{
                    Intent intent = new Intent(context, PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    return true;
                }

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("onboardingTermsClicked", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            if(url.contains("http://apphost.example/skip")){
                try {
                    // premiumapp is recomputed as the OR of five purchase and subscription flags:
                    // any one of them true sets it true, and all false or missing sets it false.
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                            || prefs.getBoolean("cookbookPremiumTest", false)
                            || prefs.getBoolean("sixMonthSubscribed", false)
                            || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } else {
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    Log.d("itcamehere", "skip "+ URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                    // Marks onboarding as done, then restarts from SplashScreen with CLEAR_TOP and
                    // NEW_TASK and finishes this activity; the analytics call runs only after the
                    // restart has been requested.
                    prefs.edit().putBoolean("appOpened", true).apply();

                    Intent intent = new Intent(context, SplashScreen. class);
                    intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    activity.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }



                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("onboardingSkipClicked", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Catches any other URL containing 'skip' anywhere, such as in a query value, and
            // repeats the host skip steps. Here the restart is not in its own try, so an exception
            // there jumps to the outer catch and the skip event is not logged.
            if(url.contains("skip")){
                try {
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                            || prefs.getBoolean("cookbookPremiumTest", false)
                            || prefs.getBoolean("sixMonthSubscribed", false)
                            || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } else {
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                prefs.edit().putBoolean("appOpened", true).apply();

                Intent intent = new Intent(context, SplashScreen. class);
                intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                activity.finish();



                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("onboardingSkipClicked", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }



            // Unmatched links, which are online or local by the gate above, load in this same
            // WebView rather than in another app.
            view.loadUrl(url);
            return true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception in routing; the tap is still consumed.
        return true;

    }
}
