/*
 * Launches SplashScreen with a given intent and lets the main looper run 600 ms so its 500 ms
 * delay passes. It then checks which activity the splash started and with which extras. Each test
 * starts from fresh preferences, so only the tests that set languageselected skip the language
 * choice.
 */
package com.garrivia.chickenfree.Activities;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's routing after its 500 ms splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    /**
     * The started intent is read from the application's shadow; null means nothing was started
     * within the 600 ms.
     */
    private Intent route(Intent launch) {
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensLanguageChoice() {
        Intent next = route(new Intent(app, SplashScreen.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.app.example/changelanguage", next.getStringExtra("deeplinkURL"));
        // The splash marks the language as chosen when it sends the user to choose one, so the
        // next launch goes to onboarding, as the next test shows.
        assertTrue(prefs.getBoolean("languageselected", false));
    }

    @Test
    public void languageChosenOpensOnboarding() {
        prefs.edit().putBoolean("languageselected", true).apply();
        Intent next = route(new Intent(app, SplashScreen.class));
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());
        // target is none when the launch carries no deep link.
        assertEquals("none", next.getStringExtra("target"));
    }

    @Test
    public void deepLinkOpensMainScreenWithExtras() {
        prefs.edit().putBoolean("languageselected", true).apply();
        // Both extras on the launch intent must reach the main-screen intent unchanged.
        Intent next = route(new Intent(app, SplashScreen.class)
                .putExtra("deeplinkURL", "http://app.example/recipe/abc").putExtra("message", "Hello"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/recipe/abc", next.getStringExtra("deeplinkURL"));
        assertEquals("Hello", next.getStringExtra("message"));
    }
}
