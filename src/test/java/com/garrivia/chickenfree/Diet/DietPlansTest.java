/*
 * Robolectric tests that run the diet-plan screens against a local ReplacementServer on port 8089,
 * with the testServer and languageselected flags written to the app's package-named preferences
 * before each test. Each test builds MainActivity or the onboarding activity, then moves between
 * screens by menu clicks, navigation or captured start intents. It then checks visible text, the
 * navigation destination and stored preferences. waitFor is how the tests let background loads
 * finish: it advances the main looper and sleeps real time until a condition holds or about 15
 * seconds pass. It never fails by itself, so the assertion after it does.
 */
package com.garrivia.chickenfree.Diet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.dietplan.MainSetAdapter;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacementserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diet plans against the replacement server: plan list, explore screen, plan start, pack detail. */
@RunWith(RobolectricTestRunner.class)
public class DietPlansTest {
    /**
     * A fresh server is used for each test; start opens it and stop closes it, so port 8089 is
     * free for the next test.
     */
    private ReplacementServer server;
    /**
     * This one package-named private preferences file both switches the app to the test server and
     * holds what the app stored, such as dietListJson and currentDietPlan, for the tests to read
     * back.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void start() throws Exception {
        server = ReplacementServer.start(8089);
        // The image loader singleton is set up here because the tests build MainActivity directly
        // instead of passing through a launch screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // apply() writes to disk later but updates the in-memory values at once, so the activities
        // built next already see both flags.
        prefs.edit().putBoolean("testServer", true).putBoolean("languageselected", true).apply();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Each round runs main-looper tasks due within 100 ms of looper time, then sleeps 100 ms so
     * background threads, such as requests to the server, can progress; 150 rounds give about 15 s
     * of each, and on timeout it just returns.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void texts(View view, List<String> into) {
        // A hidden view, GONE or INVISIBLE, ends the walk, so nothing below it is collected even
        // if its children are marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        // The walk is depth-first in child order, so texts come out in layout order; for a leaf
        // view the ViewGroup check ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
    }

    private static List<String> shown(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    /**
     * Opens the explore screen for the Keto plan of the given app name; youOrAll is passed through
     * unchanged (the tests use "all" and "you"), and the call returns once a set card is present.
     */
    private static MainActivity explore(String youOrAll) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("appName", "keto.weightloss.diet.plan");
        args.putString("dietName", "Keto");
        args.putString("youOrAll", youOrAll);
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.dietExploreFragment, args);
        waitFor(() -> activity.findViewById(R.id.subSetCardView) != null);
        return activity;
    }

    @Test
    public void planListFromTheOnboardingFetchOpensTheDietsMainSets() throws Exception {
        Robolectric.buildActivity(OnBoardingMainActivity.class).setup();
        // Building the onboarding activity starts the diet-list fetch; the wait ends when the app
        // has stored a non-empty dietListJson.
        waitFor(() -> !prefs.getString("dietListJson", "").isEmpty());
        // The flag is set before MainActivity is built, so the activity starts as it would for a
        // paying user.
        prefs.edit().putBoolean("purchased", true).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        shadowOf(activity).clickMenuItem(R.id.action_diet_plans);
        waitFor(() -> activity.findViewById(R.id.dietNameLayout) != null);
        // containsAll ignores order and duplicates, so this only checks that the heading and both
        // diet names are on screen.
        assertTrue(shown(activity.findViewById(R.id.nav_host_fragment)).containsAll(List.of("Diet plans", "Keto", "Plant based")));
        activity.findViewById(R.id.dietNameLayout).performClick();
        waitFor(() -> activity.findViewById(R.id.subSetCardView) != null);
        // The nav controller was captured before the click, so it reports where tapping the diet
        // row led.
        assertEquals(R.id.dietExploreFragment, nav.getCurrentDestination().getId());
        RecyclerView sets = activity.findViewById(R.id.all_recycler_view);
        // The first set's texts are kept before scrolling, because the row bound at position 0 can
        // be recycled by the scroll.
        List<String> texts = shown(sets);
        sets.scrollToPosition(1);
        // The wait ends once position 1, the plant-based set, is bound and showing its title.
        waitFor(() -> shown(sets).contains("Plant-based week start"));
        texts.addAll(shown(sets));
        // The message prints every collected text, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Keto", "Low in carbs, high in good fats.", "Small steps -every day.",
                "Keep carbs under 30 g a day", "Three-day keto start", "Plant-based week start", "Day 1", "Calories : 950")));
    }

    // A plan with a single category showed nothing: its days were never read.
    @Test
    public void aDietWithOnePlanListsThatPlansDays() throws Exception {
        MainActivity activity = explore("all");
        // The nav host's primary navigation fragment is the fragment of the current destination,
        // here the explore screen, whose dietItems were filled from the server.
        DietExploreFragment explore = (DietExploreFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        RecyclerView sets = activity.findViewById(R.id.all_recycler_view);
        // The adapter is replaced by one over only the first diet item, so exactly one set row is
        // bound; the copy into a new list detaches it from dietItems, since subList is only a
        // view.
        sets.setAdapter(new MainSetAdapter(activity, activity, new ArrayList<>(explore.dietItems.subList(0, 1)), "all", null, "Keto", "keto.weightloss.diet.plan", "", "", new ArrayList<>()));
        waitFor(() -> sets.getChildCount() == 1);
        RecyclerView days = sets.getChildAt(0).findViewById(R.id.subSetRecyclerView);
        // The first Keto plan from the server has three days, so the inner list of that single row
        // must hold three items.
        assertEquals(3, days.getAdapter().getItemCount());
    }

    /** The plan list's top card: its day title and plan name. */
    private static List<String> todaysPlan(MainActivity activity) throws Exception {
        // Each call opens the plan list from the menu, so it also works on a newly built activity.
        shadowOf(activity).clickMenuItem(R.id.action_diet_plans);
        waitFor(() -> activity.findViewById(R.id.dietPlanDay) != null);
        return List.of(((TextView) activity.findViewById(R.id.dietPlanDay)).getText().toString(),
                ((TextView) activity.findViewById(R.id.todayDietName)).getText().toString());
    }

    @Test
    // MainActivity instrumented: its System.currentTimeMillis() then follows the looper clock, which idleFor moves a day on
    @Config(instrumentedPackages = "com.garrivia.chickenfree.Activities")
    public void startingAPlanUnpaidOpensThePaywallStoresNothingPremiumAndThePlanListShowsItsDayFromTheStartDayOn() throws Exception {
        MainActivity activity = explore("all");
        // With no purchase flag set, starting a plan opens the onboarding activity as the paywall.
        activity.findViewById(R.id.startPlanCard).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());
        // The plan is recorded under the app name passed to explore, together with where the
        // purchase was started from.
        assertEquals("keto.weightloss.diet.plan", prefs.getString("currentDietPlan", ""));
        assertEquals("PremiumBuyFromMainsetAdapter", prefs.getString("PremiumBuyFrom", ""));

        // back from the paywall, the plan list the same day, then the next day after the app starts again
        assertEquals(List.of("Day 1", "Your plan - Keto"), todaysPlan(activity));
        // Moves the looper clock one day forward; the instrumented MainActivity reads this clock,
        // so a newly built one counts a second day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertEquals(List.of("Day 2", "Your plan - Keto"), todaysPlan(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void packDetailListsTheDaysMealsAndAMealOpensItsRecipe() throws Exception {
        MainActivity activity = explore("you");
        // Tapping a set card starts PackListActivity; building it from the captured intent hands
        // it the same extras.
        activity.findViewById(R.id.subSetCardView).performClick();
        PackListActivity pack = Robolectric.buildActivity(PackListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> pack.findViewById(R.id.exercisesCardMain) != null);
        // The texts of exercisesRecycler, read straight from the activity, hold the meal's name,
        // meal time and nutrients.
        assertTrue(shown(pack.exercisesRecycler).containsAll(List.of("Spinach and Feta Omelette", "Breakfast", "Calories : 320", "Carbs : 4")));
        // Tapping a meal hands the recipe to MainActivity as a deep link instead of opening it in
        // place.
        pack.findViewById(R.id.exercisesCardMain).performClick();
        Intent next = shadowOf(pack).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/recipe/cf101", next.getStringExtra("deeplinkURL"));
    }
}
