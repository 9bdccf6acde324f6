/*
 * Feeds the new onboarding page's links to the WebView client of NewOnboardingActivity. It then
 * checks the activity started, the toast and the stored preferences. open builds the activity
 * before each test and keeps its package-named preferences. click builds a link from a path plus a
 * URL-encoded payload and returns the next started activity, or null if none started.
 */
package com.garrivia.chickenfree.newOnboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.dietrecipes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The new onboarding page's links, through NewOnboardingActivity and its Kotlin web client. */
@RunWith(RobolectricTestRunner.class)
public class NewOnboardingTest {
    private NewOnboardingActivity activity;
    private SharedPreferences prefs;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(NewOnboardingActivity.class).setup().get();
        prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent click(String path, String json) throws Exception {
        String url = "http://onboarding.example" + path + URLEncoder.encode(json, "UTF-8");
        WebView page = activity.findViewById(R.id.newOnboardingWebView);
        // Only getUrl is answered, and every other method returns null. A client that calls a
        // method returning a primitive, such as isForMainFrame, would get a NullPointerException.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? Uri.parse(url) : null);
        // The client must consume every link (return true), or click fails.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void skipStoresThePlanAndOpensTheApp() throws Exception {
        // The plan calorie is sent empty, yet "1600" is expected to be stored. The food choice
        // "veg" is expected under the key "f", the gender value sent.
        Intent next = click("/skip/", "{\"gender\":\"f\",\"food\":\"veg\",\"planCalorie\":\"\"}");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getBoolean("appOpened", false));
        assertEquals("veg", prefs.getString("f", null));
        assertEquals("1600", prefs.getString("planCalorie", null));
    }

    // Skip text that was not URL-encoded JSON crashed the page instead of opening the app.
    @Test
    public void skipWithTextThatIsNotJsonStillOpensTheApp() throws Exception {
        assertEquals(MainActivity.class.getName(), click("/skip/", "later").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), click("/skip/%", "").getComponent().getClassName());
        assertTrue(prefs.getBoolean("appOpened", false));
    }

    @Test
    public void purchaseEndsUnbought() throws Exception {
        // A purchase link starts nothing and shows purchase_unavailable. It sets neither the open
        // nor the subscription flags.
        assertNull(click("/premium/", "{\"premiumSkuIdSelectedByUser\":\"monthly_premium_ios4_3trial\"}"));
        assertEquals(activity.getString(R.string.purchase_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("appOpened", false));
        assertFalse(prefs.getBoolean("monthlySubscribed", false));
        assertFalse(prefs.getBoolean("premiumapp", false));
    }
}
