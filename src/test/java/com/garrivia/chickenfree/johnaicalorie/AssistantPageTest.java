/*
 * Covers how the assistant and onboarding pages handle their links, and the ForkRecipeActivity
 * import browser. Links go straight to each WebView's client through shouldOverrideUrlLoading,
 * using a hand-built request. Started intents are turned into new activities by hand. importFrom
 * loads a recipe URL and taps Import. Tests then deliver the page's HTML through the last
 * JavaScript callback the browser evaluated. Before each test a server starts on 8089 and the
 * "testServer" flag is set; the failure test stops that server first.
 */
package com.garrivia.chickenfree.johnaicalorie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;

import com.garrivia.chickenfree.newOnboarding.NewOnboardingActivity;
import com.garrivia.dietrecipes.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import replacementserver.ReplacementServer;

/** The assistant web page's commands and the recipe import browser. */
@RunWith(RobolectricTestRunner.class)
public class AssistantPageTest {
    private ReplacementServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = ReplacementServer.start(8089);
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is stored before any activity is built.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A link the page follows, as the WebView hands it to its client. */
    private static WebResourceRequest link(String url) {
        // Reports what a user tap on a top-level link carries: the main frame, no redirect, a
        // gesture, a GET and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebView page(Activity activity) {
        // Idles first so work posted during the activity's create has run before the WebView is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.webView);
    }

    /** A recipe page open in the import browser, with its Import button tapped. */
    private static ForkRecipeActivity importFrom(Intent intent) {
        ForkRecipeActivity fork = Robolectric.buildActivity(ForkRecipeActivity.class, intent).setup().get();
        // The shadow WebView only records this URL. The page HTML is supplied later through the
        // JavaScript callback.
        page(fork).loadUrl("https://cooking.example/lemon-rice");
        fork.findViewById(R.id.importButton).performClick();
        return fork;
    }

    @Test
    public void forkCommandOpensTheBrowserWhoseRecipeReopensTheAssistantWithIt() {
        NewAssistantActivity assistant = Robolectric.buildActivity(NewAssistantActivity.class).setup().get();
        WebView web = page(assistant);
        // The openForkPage link must be consumed (return true), and the activity it starts becomes
        // the import browser.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("https://apps.recipes.example/openForkPage")));
        ForkRecipeActivity fork = importFrom(shadowOf(assistant).getNextStartedActivity());

        Intent back = shadowOf(fork).getNextStartedActivity();
        assertEquals(NewAssistantActivity.class.getName(), back.getComponent().getClassName());
        NewAssistantActivity again = Robolectric.buildActivity(NewAssistantActivity.class, back).setup().get();
        // The recipe link comes back URL-encoded: ":" becomes %3A and "/" becomes %2F, giving
        // https%3A%2F%2Fcooking.example%2Flemon-rice.
        assertTrue(shadowOf(page(again)).getLastLoadedUrl().endsWith("&recipeForkUrl=https%3A%2F%2Fcooking.example%2Flemon-rice"));
    }

    @Test
    public void importFromTheOnboardingPageHandsItsRecipeBackToThePage() throws Exception {
        NewOnboardingActivity onboarding = Robolectric.buildActivity(NewOnboardingActivity.class).setup().get();
        WebView start = onboarding.findViewById(R.id.newOnboardingWebView);
        // The link is written "openBroswer" exactly as the page sends it.
        assertTrue(shadowOf(start).getWebViewClient().shouldOverrideUrlLoading(start, link("http://bridge.example/openBroswer")));
        Intent asked = shadowOf(onboarding).getNextStartedActivity();
        ForkRecipeActivity fork = importFrom(asked);
        String html = "<html><head><meta property='og:image' content='https://cooking.example/rice.jpg'></head><body>"
                + "<h1>Lemon Rice</h1><h2>Ingredients</h2><ul><li>1 cup rice</li><li>1 lemon</li></ul>"
                + "<h2>Method</h2><ol><li>Cook the rice.</li><li>Stir in the lemon juice.</li></ol></body></html>";
        // as a WebView hands back document.documentElement.outerHTML: a JSON string
        shadowOf(page(fork)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + html.replace("<", "\\u003C") + "\"");
        // Advances the clock 750 ms to run delayed steps. It then polls up to 300 times at 20 ms,
        // about 6 s, for the browser to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        for (int i = 0; i < 300 && !fork.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(fork).getResultCode());
        // The expected fields come from the page: name from the h1, ingredients from the ul items,
        // directions from the ol items, and imageURL from the og:image meta tag.
        JSONObject recipe = new JSONObject(shadowOf(fork).getResultIntent().getStringExtra("recipePageData")).getJSONObject("data");
        assertEquals("Lemon Rice", recipe.getString("name"));
        assertEquals("[\"1 cup rice\",\"1 lemon\"]", recipe.getJSONArray("ingredients").toString());
        assertEquals("[\"Cook the rice.\",\"Stir in the lemon juice.\"]", recipe.getJSONArray("directions").toString());
        assertEquals("https://cooking.example/rice.jpg", recipe.getString("imageURL"));
        // Passes the browser's result to the onboarding activity. That activity must then evaluate
        // setRecipePageData on its own page with the same JSON.
        shadowOf(onboarding).receiveResult(asked, shadowOf(fork).getResultCode(), shadowOf(fork).getResultIntent());
        assertEquals("javascript:setRecipePageData(" + shadowOf(fork).getResultIntent().getStringExtra("recipePageData") + ")",
                shadowOf(start).getLastEvaluatedJavascript());
    }

    // With the import service unreachable the screen stayed on "Importing Recipe" with its button disabled for good.
    @Test
    public void aFailedImportGivesTheImportButtonBack() throws Exception {
        // Stopping the server before the import makes the import request fail.
        server.stop();
        ForkRecipeActivity fork = importFrom(new Intent(app, ForkRecipeActivity.class));
        Button button = fork.findViewById(R.id.importButton);
        // Tapping Import disables the button until the request completes.
        assertFalse(button.isEnabled());
        shadowOf(page(fork)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<html><body><h1>Lemon Rice</h1></body></html>\"");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        // Polls up to 1000 times at 20 ms, about 20 s. The failure must enable the button again,
        // restore the import_recipe text and leave the activity open.
        for (int i = 0; i < 1000 && !button.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("import button still disabled, reading " + button.getText(), button.isEnabled());
        assertEquals(fork.getString(R.string.import_recipe), button.getText().toString());
        assertFalse(fork.isFinishing());
    }
}
