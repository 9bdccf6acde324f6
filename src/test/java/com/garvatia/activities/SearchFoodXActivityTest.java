/*
 * Tests the search screen, its fragment host, the recipe sync and the featured-category page
 * against Room and a server on 8089. AppDatabase is a process-wide singleton, so reset closes it
 * through reflection before and after every test, and OnboardingBridgeTest calls it too. io keeps
 * DAO calls off the main thread. waitFor polls a condition while idling the looper, and settled
 * waits until the search box's adapter stops being replaced. MySearchLibX.myapp is a static
 * callback that tests point at a list to capture what the screen hands over; close clears it.
 */
package com.garvatia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;
import com.garvatia.dbRoom.AppDatabase;
import com.garvatia.models.FoodC;
import com.garvatia.models.RecentTag;
import com.garvatia.fragments.SearchFoodXFragment;
import com.garvatia.service.RecipeUpdateService;
import com.garvatia.test.DummySearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import replacementserver.ReplacementServer;

/**
 * The search screen as a user meets it: suggestions from Room while typing, a search saved and
 * handed to the host; the recipe sync that fills Room and a category page, both through the
 * test-server setting and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFoodXActivityTest {
    static <T> T io(Callable<T> call) throws Exception {
        // Blocks on get(), so an exception from the call comes back wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Closes the process-wide database so the next test opens one in its own data folder. */
    public static void reset() throws Exception {
        // Depends on the private static field named "instance". Renaming it makes reset throw
        // NoSuchFieldException.
        java.lang.reflect.Field f = AppDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        AppDatabase old = (AppDatabase) f.get(null);
        if (old != null) old.close();
        // Clearing the field makes the next getAppDataBase build a new database.
        f.set(null, null);
    }

    /** Another test class may have left the database open in its own data folder. */
    @Before public void open() throws Exception {
        reset();
    }

    @After public void close() throws Exception {
        // Keeps a later test from handing results to this test's list.
        MySearchLibX.myapp = null;
        reset();
    }

    /** Idles the main looper until the condition holds; the screen's Room work runs on IO threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of idle plus 25 ms, about 5 s. The final idle and assert make a
        // timeout fail the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test public void typingSuggestsFromRoomAndSearchIsSavedAndHandedToTheHost() throws Exception {
        AppDatabase db = AppDatabase.getAppDataBase(RuntimeEnvironment.getApplication());
        io(() -> {
            for (String n : new String[]{"Chicken Curry", "Beef Stew", "Chickpea Salad"})
                db.foodCatDao().insertFoodC(new FoodC(0, "code-" + n, null, null, n, null, "4", null, "Dinner", n + " Dinner"));
            return null;
        });
        List<String> handed = new ArrayList<>();
        MySearchLibX.myapp = (appname, type, name) -> handed.add(appname + "|" + type + "|" + name);

        SearchFoodXActivity activity = Robolectric.buildActivity(SearchFoodXActivity.class).setup().get();
        // The adapter is replaced on create and on resume, so it is read only after it settles and
        // the text is set.
        settled(activity);

        activity.binding.etSearchView.setText("chi");
        ListAdapter suggestions = activity.binding.etSearchView.getAdapter();
        waitFor(() -> suggestions.getCount() == 2);
        assertEquals("Chicken Curry", ((FoodC) suggestions.getItem(0)).getName());
        assertEquals("Chickpea Salad", ((FoodC) suggestions.getItem(1)).getName());

        // Picking a suggestion hands its category to the host.
        activity.binding.etSearchView.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is Chickpea Salad. Completing it hands "code-Chickpea Salad|category|Chickpea
        // Salad".
        activity.binding.etSearchView.setListSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.binding.etSearchView.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("code-Chickpea Salad|category|Chickpea Salad"), handed);
        handed.clear();

        // Searches of fewer than 3 characters are ignored; longer ones (here by the keyboard's search key) are saved and handed over.
        activity.binding.etSearchView.setText("ab");
        // "ab" has 2 characters, below the minimum of 3, so this click hands nothing. The later
        // list holds only the keyboard search.
        activity.binding.clickSearch.performClick();
        activity.binding.etSearchView.setText("egg fried rice");
        activity.binding.etSearchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("egg fried rice|search|"), handed);
        // The recent-tag write happens asynchronously. The last-10 list must end up holding
        // exactly this one search.
        waitFor(() -> {
            try {
                List<RecentTag> recent = io(() -> db.recentTagsDao().getRecentTagLast10());
                return recent.size() == 1 && recent.get(0).getName().equals("egg fried rice");
            } catch (Exception e) {
                return false;
            }
        });
    }

    // Speaking "pasta" searched for, and saved as a recent search, the word "null" instead.
    @Test public void aSpokenSearchIsSearchedAndSavedWithTheRecognisedWords() throws Exception {
        AppDatabase db = AppDatabase.getAppDataBase(RuntimeEnvironment.getApplication());
        io(() -> { db.foodCatDao().insertFoodC(new FoodC(0, "code-Pasta", null, null, "Pasta", null, "4", null, "Dinner", "Pasta Dinner")); return null; });
        List<String> handed = new ArrayList<>();
        MySearchLibX.myapp = (appname, type, name) -> handed.add(appname + "|" + type + "|" + name);
        SearchFoodXActivity activity = Robolectric.buildActivity(SearchFoodXActivity.class).setup().get();
        settled(activity);

        activity.binding.clickVoiceSearch.performClick();
        // The voice button starts a speech-recognition request for a result. The reply carries
        // ["pasta"].
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("pasta"))));
        assertEquals("pasta", activity.binding.etSearchView.getText().toString());
        assertEquals(List.of("pasta|search|"), handed);
        waitFor(() -> {
            try {
                List<RecentTag> recent = io(() -> db.recentTagsDao().getRecentTagLast10());
                // Every saved tag must be "pasta", which allows a duplicate row but not any other
                // text.
                return !recent.isEmpty() && recent.stream().allMatch(t -> t.getName().equals("pasta"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The search box's adapter once the screen has stopped replacing it (it sets one on create and on resume). */
    static ListAdapter settled(SearchFoodXActivity activity) throws InterruptedException {
        // Single-element arrays let the lambda keep state across polls.
        ListAdapter[] seen = {null};
        int[] unchanged = {0};
        waitFor(() -> {
            ListAdapter now = activity.binding.etSearchView.getAdapter();
            // Counts consecutive polls that see the same non-null adapter, and resets to 0 on a
            // change or null. Ten unchanged polls is about 250 ms of stability.
            unchanged[0] = now != null && now == seen[0] ? unchanged[0] + 1 : 0;
            seen[0] = now;
            return unchanged[0] >= 10;
        });
        return seen[0];
    }

    static int rows(AppDatabase db) {
        try {
            return io(() -> db.foodCatDao().getFoodCFAll()).size();
        } catch (Exception e) {
            // Returning -1 on failure keeps waitFor polling instead of throwing.
            return -1;
        }
    }

    @Test public void afterOnboardingAndTheHomeFeedEachCategoryIsSuggestedOnce() throws Exception {
        ReplacementServer server = ReplacementServer.start(8089);
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).putBoolean("languageselected", true).commit();
            AppDatabase db = AppDatabase.getAppDataBase(app);
            // Building the onboarding screen runs the recipe sync, which fills Room with 9 rows.
            Robolectric.buildActivity(OnBoardingMainActivity.class).setup();
            waitFor(() -> rows(db) == 9);
            // the program's first home feed asks the main screen for the search keywords
            BaseValues.mNewAppLoad = true;
            // The image loader is destroyed in finally, along with stopping the server.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView feed = main.findViewById(R.id.home_recycleView);
            // Waits until the feed has an adapter and mNewAppLoad has been cleared.
            waitFor(() -> feed.getAdapter() != null && !BaseValues.mNewAppLoad);
            for (int i = 0; i < 40; i++) { // time for a second sync to land
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }

            shadowOf(main).clickMenuItem(R.id.action_search);
            SearchFoodXActivity search = Robolectric.buildActivity(SearchFoodXActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            settled(search);
            search.binding.etSearchView.setText("soup");
            ListAdapter suggestions = search.binding.etSearchView.getAdapter();
            waitFor(() -> suggestions.getCount() > 0);
            // After two syncs, "soup" must still match exactly one row, Soups.
            assertEquals(1, suggestions.getCount());
            assertEquals("Soups", ((FoodC) suggestions.getItem(0)).getName());
        } finally {
            ImageLoader.getInstance().destroy();
            server.stop();
        }
    }

    @Test public void aFeaturedTagOpensItsCategoryPageWithTheServersRows() throws Exception {
        ReplacementServer server = ReplacementServer.start(8089);
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).commit();
            List<String> handed = new ArrayList<>();
            MySearchLibX.myapp = (appname, type, name) -> handed.add(appname + "|" + type + "|" + name);
            Intent open = new Intent(app, SingleFeaturedListRecipes.class)
                    .putExtra("data", "{\"name\":\"Healthy\",\"imageId\":0,\"appname\":\"com.garrivia.fitberry\"}");
            SingleFeaturedListRecipes page = Robolectric.buildActivity(SingleFeaturedListRecipes.class, open).setup().get();
            // Two children are expected. The first is a row whose child 0 is the title "Eat well"
            // and whose child 1 is a list of 3 recipes.
            waitFor(() -> page.binding.layoutRcHold.getChildCount() == 2);
            assertEquals("Healthy", page.binding.tvCategoryTitle.getText().toString());
            LinearLayout row = (LinearLayout) page.binding.layoutRcHold.getChildAt(0);
            assertEquals("Eat well", ((TextView) row.getChildAt(0)).getText().toString());
            RecyclerView recipes = (RecyclerView) row.getChildAt(1);
            assertEquals(3, recipes.getAdapter().getItemCount());

            // Lets the recycler lay out its children before getChildAt(0).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            recipes.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the tap's 300 ms pulse
            assertEquals(List.of("vegan|category|Vegan"), handed);
        } finally {
            server.stop();
        }
    }

    // With the server down the page stayed empty, with no message and no way to try again.
    @Test public void aFeaturedPageWhoseRequestFailsOffersRetryWhichLoadsTheRows() throws Exception {
        // The server is not started yet, so the first request fails and the retry dialog appears.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).commit();
        Intent open = new Intent(app, SingleFeaturedListRecipes.class)
                .putExtra("data", "{\"name\":\"Healthy\",\"imageId\":0,\"appname\":\"com.garrivia.fitberry\"}");
        SingleFeaturedListRecipes page = Robolectric.buildActivity(SingleFeaturedListRecipes.class, open).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ReplacementServer server = ReplacementServer.start(8089);
        try {
            // With the server now running, the positive button retries, and both rows load.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> page.binding.layoutRcHold.getChildCount() == 2);
        } finally {
            server.stop();
        }
    }

    @Test public void theFragmentStartsTheForegroundSyncWhenRoomIsEmptyAndGetsItsSuggestions() throws Exception {
        ReplacementServer server = ReplacementServer.start(8089);
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).commit();
            // reset left Room empty, so the fragment host starts the sync service.
            // peekNextStartedService leaves the intent for getNextStartedService to take.
            DummySearchActivity host = Robolectric.buildActivity(DummySearchActivity.class).setup().get();
            waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(RecipeUpdateService.class.getName(), started.getComponent().getClassName());

            // Creates the service from that intent and delivers one start (flags 0, startId 1). It
            // must enter the foreground with id 1101.
            RecipeUpdateService service = Robolectric.buildService(RecipeUpdateService.class, started).create().startCommand(0, 1).get();
            assertEquals(1101, shadowOf(service).getLastForegroundNotificationId());
            SearchFoodXFragment fragment = (SearchFoodXFragment) host.getSupportFragmentManager().getFragments().get(0);
            // The 9 suggestions are the rows the sync wrote. The service must then have stopped
            // itself without showing a toast of the package name.
            waitFor(() -> fragment.binding.etSearchView.getAdapter() != null && fragment.binding.etSearchView.getAdapter().getCount() == 9);
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertFalse(ShadowToast.showedToast(app.getPackageName()));
        } finally {
            server.stop();
        }
    }
}
