/*
 * Drives OnBoardingMainActivity's bridge links by calling its webClient directly with a plain URL
 * string. Each call then idles two seconds of looper time and takes the next started activity.
 * open starts the server and sets testServer before building the activity. It then discards the
 * activity started during create, so click sees only what the link starts. close uninstalls
 * PaidStore, stops the server and resets the Room singleton. Only paidStoreUnlocksPremium installs
 * PaidStore.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.PaidStore;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garvatia.activities.SearchFoodXActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import replacementserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run onboarding page's bridge links, through the real client and billing classes. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingBridgeTest {
    private ReplacementServer server;
    private OnBoardingMainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void open() throws Exception {
        server = ReplacementServer.start(8089);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0);
        prefs.edit().putBoolean("testServer", true).apply();
        activity = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        idle();
        // Drops the activity started during create, so click's result comes from the link alone.
        shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void close() throws Exception {
        PaidStore.uninstall();
        server.stop();
        SearchFoodXActivityTest.reset(); // the onboarding's recipe sync filled the process-wide Room database
    }

    private void idle() {
        // Advances the clock 2 s, running delayed tasks that fall due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Intent click(String url) {
        activity.webClient.shouldOverrideUrlLoading(activity.webView, url);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void skipOpensMainScreen() {
        // Splitting on "?" drops the query string, so only the first page's file path is compared.
        assertEquals("file:///android_asset/onboarding/weight.html", shadowOf(activity.webView).getLastLoadedUrl().split("\\?")[0]);
        Intent next = click("http://bridge.example/skip");
        assertTrue(prefs.getBoolean("appOpened", false));
        // The default is true, so premiumapp must be stored as false explicitly.
        assertFalse(prefs.getBoolean("premiumapp", true));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("none", next.getStringExtra("target"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaseEndsUnbought() {
        // Without PaidStore the 6month purchase starts nothing, stores no subscription flags and
        // leaves the activity open.
        assertNull(click("http://bridge.example/premium/6month"));
        assertFalse(prefs.getBoolean("sixMonthSubscribed", false));
        assertFalse(prefs.getBoolean("premiumapp", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidStoreUnlocksPremium() {
        PaidStore.install();
        // With PaidStore installed, the same link stores both flags and opens MainActivity.
        Intent next = click("http://bridge.example/premium/6month");
        assertTrue(prefs.getBoolean("sixMonthSubscribed", false));
        assertTrue(prefs.getBoolean("premiumapp", false));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
