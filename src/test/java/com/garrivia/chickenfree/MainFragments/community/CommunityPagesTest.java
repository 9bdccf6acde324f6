/*
 * Checks how MainActivity hosts the web-based pages and how their WebViewClients route link taps.
 * launch initialises the image loader and builds MainActivity. open reproduces a banner tap from
 * search: it opens search, pauses and stops the activity as when the search screen covers it, and
 * calls the search module's callback. It then redelivers the resulting MainActivity intent through
 * restart, newIntent and resume. click makes the page's client handle a URL, requires that it is
 * overridden rather than loaded, and returns the next started activity; the tests check loaded
 * asset URLs, destinations, intents and preferences.
 */
package com.garrivia.chickenfree.MainFragments.community;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;
import com.garvatia.activities.MySearchLibX;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The carnival, community and video pages as MainActivity hosts them, and their link routers. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPagesTest {
    private MainActivity activity;
    /**
     * Kept alongside activity so open can drive the lifecycle steps after launch.
     */
    private ActivityController<MainActivity> controller;

    private void launch(Intent intent) {
        // SplashScreen initialises the image loader before it opens MainActivity
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    /** A banner tap of the search screen, handed to MainActivity as the search module does while the search screen is on top. */
    private WebView open(String type, String appname, String name) {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // Pausing, stopping and saving state puts the activity where it would be behind the search
        // screen; the new intent is delivered only after restart.
        controller.pause().stop().saveInstanceState(new Bundle());
        // MySearchLibX.myapp is a static callback; it responds by starting MainActivity with an
        // intent, so the test captures that intent and feeds it back itself.
        MySearchLibX.myapp.onClick(appname, type, name);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        controller.restart().newIntent(back).resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the queue makes click's getNextStartedActivity return only what the link tap
        // started.
        shadowOf(activity).clearNextStartedActivities();
        // Only the freeVideoKeto type is shown in community_webView; the other banner types load
        // into newHome_webView.
        return activity.findViewById(type.equals("freeVideoKeto") ? R.id.community_webView : R.id.newHome_webView);
    }

    private Intent click(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // True means the client handles the URL itself instead of the WebView loading it; idling
        // lets any navigation it posts run. The recipe-link tests ignore the returned intent and
        // check the NavController instead.
        assertTrue(client.shouldOverrideUrlLoading(page, url));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fridgeBannerLoadsTheFridgePageWithTheTagsAndARecipeLinkOpensTheRecipe() {
        WebView page = open("fridge", "", "eggs");
        String url = shadowOf(page).getLastLoadedUrl();
        // The fridge page address carries a lang parameter and ends with the banner's name as
        // tags, eggs here.
        assertTrue(url, url.startsWith("file:///android_asset/newplayer/carnivalFridge.html?lang=") && url.endsWith("&tags=eggs"));

        // The last path segment of a workoutCategory link, cf101, becomes the short code of the
        // Recipe argument passed to the recipe destination.
        click(page, "http://riafy.me/workoutCategory/cf101");
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        assertEquals(R.id.recipeFragmentDestination, nav.getCurrentDestination().getId());
        assertEquals("cf101", ((Recipe) nav.getCurrentBackStackEntry().getArguments().getSerializable("recipe")).getShortCode());
    }

    // Back from a recipe opened on the carnival page, the page reloaded with its parameters appended a second time.
    @Test
    public void carnivalPageReloadsTheSameAddressWhenComingBackFromARecipe() {
        WebView page = open("carnival", "", "");
        String first = shadowOf(page).getLastLoadedUrl();
        assertTrue(first, first.startsWith("file:///android_asset/newplayer/carnival.html?lang="));

        click(page, "http://riafy.me/workoutCategory/cf101");
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        assertEquals(R.id.recipeFragmentDestination, nav.getCurrentDestination().getId());
        // After popping back, the WebView is looked up again, and its last loaded address must
        // equal the first one exactly, with no parameters added twice.
        nav.popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.carnivalFragmentDestination, nav.getCurrentDestination().getId());
        assertEquals(first, shadowOf((WebView) activity.findViewById(R.id.newHome_webView)).getLastLoadedUrl());
    }

    @Test
    public void communityMenuEntryOpensTheCommunityPageWhoseLinksOpenPremiumPrivacyShareAndSkipRestarts() {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(activity).clickMenuItem(R.id.action_community);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = activity.findViewById(R.id.community_webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/community/home.html?&lang="));
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

        Intent premium = click(page, "http://apphost.example/premium");
        // The class name is cut to the part after its last dot so the check does not depend on the
        // package; the premium link also records PremiumBuyFromVideoHomeClient under
        // PremiumBuyFrom.
        assertEquals("OnBoardingMainActivity", premium.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("PremiumBuyFromVideoHomeClient", prefs.getString("PremiumBuyFrom", ""));
        assertEquals("privacy", click(page, "http://apphost.example/privacy").getStringExtra("privacy"));
        Intent share = click(page, "http://apphost.example/sharetheapp").getParcelableExtra(Intent.EXTRA_INTENT);
        // sharetheapp starts a chooser whose inner send intent carries the store listing address
        // built from the package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent restart = click(page, "http://apphost.example/skip");
        assertEquals("SplashScreen", restart.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The skip link sets appOpened, clears premiumapp and finishes MainActivity; premiumapp is
        // read with default true, so the check also fails if the key was never written.
        assertTrue(prefs.getBoolean("appOpened", false) && !prefs.getBoolean("premiumapp", true) && activity.isFinishing());
    }

    @Test
    public void freeVideoBannerOpensTheVideoPageWhoseCategoryLinkPlaysThatAppsVideos() {
        // The appname given with the banner has to reach the player link built from a category
        // tap.
        WebView page = open("freeVideoKeto", "com.example.ketorecipes", "");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/onboarding/videohome.html?&lang="));

        Intent player = click(page, "http://apphost.example/videoCategory/breakfast");
        String link = player.getStringExtra("deeplinkURL");
        // The category segment, breakfast, becomes the lurl parameter of the player address in
        // deeplinkURL, which ends with the banner's appname and the fromVideoPlan marker;
        // cVideoPlayer must also be true.
        assertTrue(link, link.startsWith("http://recipehub.example/openurl2/file:///android_asset/newplayer/playUnified.html?lurl=breakfast&lang=")
                && link.endsWith("&appname=com.example.ketorecipes&fromVideoPlan"));
        assertTrue(player.getBooleanExtra("cVideoPlayer", false));
    }
}
