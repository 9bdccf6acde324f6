/*
 * Robolectric tests of the home feed and the category grid against a ReplacementServer on port
 * 8089. start launches the server, sets the test flags and returns a fresh MainActivity. The feed
 * tests scroll the home RecyclerView position by position, collecting visible texts and finding
 * views by exact text, then click and check the dialog or navigation destination. The grid tests
 * navigate to the grid destination with a Category and a type, then read MainActivity.recipeList,
 * the static list the grid fills. They also bind adapter slots directly to check each item's
 * state. waitFor returns silently on timeout, so each wait is followed by an assertion.
 */
package com.garrivia.chickenfree.MainFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.dietrecipes.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacementserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed and the category grid, against the replacement server with testServer on. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    /**
     * The field is null until start runs, which is why stop checks it; a test that restarts the
     * server stores the new instance here so that one gets stopped.
     */
    private ReplacementServer server;

    /** Starts the server from data.json and turns testServer on. */
    private MainActivity start() throws Exception {
        server = ReplacementServer.start(8089);
        // SplashScreen initialises the image loader before it opens MainActivity
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // apply() updates the in-memory preferences at once, so the activity built on the next
        // line sees both flags.
        prefs().edit().putBoolean("testServer", true).putBoolean("languageselected", true).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the app's package-named private preferences, so tests read the same values the app
     * wrote.
     */
    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 150 rounds of 100 ms looper time plus 100 ms real sleep, about 15 s; the real time
        // lets background loads from the server finish.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void texts(View view, List<String> into) {
        // A hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
    }

    private static View find(View view, String text) {
        // The match is on the full text; unlike texts, this search also covers hidden views, and
        // the first match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void homeFeedShowsTheServersSectionsAndTheSecondListIsPremiumForUnpaidUsers() throws Exception {
        MainActivity activity = start();
        RecyclerView feed = activity.findViewById(R.id.home_recycleView);
        // The wait ends when the feed holds more than five items, taken as the server's sections
        // having arrived.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 5);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            // Scrolling one position at a time binds each section in turn so its texts can be
            // collected; shown keeps duplicates, which contains ignores.
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts(feed, shown);
            View secondList = find(feed, "Any time");
            // The Breakfast card inside the Any time list is clicked only once, guarded by the
            // absence of any dialog; the clickable card sits two levels above its label.
            if (secondList != null && ShadowDialog.getLatestDialog() == null)
                ((View) find((View) secondList.getParent().getParent(), "Breakfast").getParent().getParent()).performClick();
        }
        // category lists, banner list, a category row with its recipes, the new grid's list
        for (String s : new String[]{"Eat well", "Any time", "Tonight", "Quick and Easy", "Tomato Basil Pasta", "Editor's picks"})
            assertTrue(s + " in " + shown, shown.contains(s));
        // Tapping an item in the second list as an unpaid user must have opened the premium
        // dialog.
        assertEquals("PremiumDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }

    @Test
    public void homeArticleOpensInTheWebPage() throws Exception {
        MainActivity activity = start();
        RecyclerView feed = activity.findViewById(R.id.home_recycleView);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 5);
        View article = null;
        // The loop stops at the first scroll position whose bound views include the article title.
        for (int i = 0; article == null && i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            article = find(feed, "How to cook lentils");
        }
        while (!article.hasOnClickListeners()) article = (View) article.getParent();
        // The loop above climbs from the title to the nearest ancestor with a click listener, and
        // that view gets the click.
        article.performClick();
        // idle runs pending main-looper work before the destination is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.webViewFragmentDestination, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void homeChipOpensTheHiddenToolbarMenusEntry() throws Exception {
        MainActivity activity = start();
        RecyclerView feed = activity.findViewById(R.id.home_recycleView);
        waitFor(() -> feed.getAdapter() != null && find(feed, "Community") != null);
        View chip = find(feed, "Community");
        while (!chip.hasOnClickListeners()) chip = (View) chip.getParent();
        chip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.communityFragmentDestination, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        // The destination's arguments carry openCommunity with that same string as its value.
        assertEquals("openCommunity", Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentBackStackEntry().getArguments().getString("openCommunity"));
    }

    /**
     * Navigates to the grid with the category's dbname and display name and a type, "category" or
     * "search" in these tests, then returns the fragment now showing; callers still wait for its
     * adapter.
     */
    private static GridFragment openGrid(MainActivity activity, String dbname, String name, String type) throws Exception {
        Category category = new Category();
        category.setDbname(dbname);
        category.setName(name);
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putString("type", type);
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.gridFragmentDestination, args);
        shadowOf(Looper.getMainLooper()).idle();
        return (GridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static List<String> names() {
        List<String> out = new ArrayList<>();
        // Null entries in the static list are skipped, so counts cover only actual recipes.
        for (com.garrivia.chickenfree.ModelClasses.Recipe r : MainActivity.recipeList) if (r != null) out.add(r.getRecipeName());
        return out;
    }

    @Test
    public void categoryGridListsItsRecipesAndLoadsMore() throws Exception {
        MainActivity activity = start();
        GridFragment grid = shown(activity, "dinner", "Dinner", "category");
        RecyclerView list = grid.getView().findViewById(R.id.recycler_grid);
        // The first page holds 20 recipes, in server order.
        assertEquals("[Red Lentil Soup, Tomato Basil Pasta, Chickpea Curry]", names().subList(0, 3).toString());
        assertEquals(20, names().size());
        // scrolled to its end the grid loads the next page; at the server's count of 26 it stops
        list.scrollBy(0, 100000);
        waitFor(() -> names().size() == 26);
        assertEquals("[Fish Tacos, Cauliflower Cheese Bake]", names().subList(24, 26).toString());
        // A second scroll to the end must not request another page.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // pageNumber 1 shows that one page beyond the first was loaded and the full count of 26
        // stopped any further request.
        assertEquals(1, grid.pageNumber);
    }

    // a load-more that failed once skipped its page: recipes 21-26 were never shown
    @Test
    public void categoryGridAsksAgainForAPageWhoseLoadFailed() throws Exception {
        MainActivity activity = start();
        GridFragment grid = shown(activity, "dinner", "Dinner", "category");
        RecyclerView list = grid.getView().findViewById(R.id.recycler_grid);
        // With the server down, the page request triggered by the scroll fails.
        server.stop();
        list.scrollBy(0, 100000);
        // loading turning false marks the failed request as finished.
        waitFor(() -> !grid.loading);
        // The restarted server is stored in the field so stop shuts it down.
        server = ReplacementServer.start(8089);
        // Scrolling up and back to the end runs the end-of-list check again, which must retry the
        // failed page.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        waitFor(() -> names().size() == 26);
        // waitFor does not fail on timeout, so the count is asserted again here.
        assertEquals(26, names().size());
        assertEquals("[Fish Tacos, Cauliflower Cheese Bake]", names().subList(24, 26).toString());
    }

    /** Loads a grid and waits until its list is shown. */
    private GridFragment shown(MainActivity activity, String dbname, String name, String type) throws Exception {
        GridFragment grid = openGrid(activity, dbname, name, type);
        RecyclerView list = grid.getView().findViewById(R.id.recycler_grid);
        // The adapter is set once the first page has arrived.
        waitFor(() -> list.getAdapter() != null);
        return grid;
    }

    @Test
    public void searchListsOnlyMatchingRecipes() throws Exception {
        MainActivity activity = start();
        shown(activity, "soup", "soup", "search");
        // Only the two soups match, so the list holds exactly them, in server order.
        assertEquals("[Red Lentil Soup, Roasted Pumpkin Soup]", names().toString());
    }

    /** The holder the grid binds at an adapter slot. */
    private static RecyclerView.ViewHolder bound(GridFragment grid, int slot) {
        RecyclerView list = grid.getView().findViewById(R.id.recycler_grid);
        // The slot serves both as the view type to create and as the position to bind; going
        // through the adapter directly yields a holder whether or not that slot is on screen.
        RecyclerView.ViewHolder holder = grid.adapter.onCreateViewHolder(list, slot);
        grid.adapter.onBindViewHolder(holder, slot);
        return holder;
    }

    @Test
    public void followIsStoredAndDownloadListsTheCategoryOffline() throws Exception {
        MainActivity activity = start();
        GridFragment grid = shown(activity, "quick", "Quick and Easy", "category");
        // Slot 0 is the category header that holds the follow and download buttons.
        View top = bound(grid, 0).itemView;
        top.findViewById(R.id.follow_button_layout).performClick();
        // Following is stored in the database, and the wait polls it until that entry appears.
        waitFor(() -> activity.baseValues.db_sqlite_operations_clearables.isFollowing("quick"));
        assertTrue(activity.baseValues.db_sqlite_operations_clearables.isFollowing("quick"));
        top.findViewById(R.id.download_button_layout).performClick();
        // The wait ends when selectMoreRecipes returns true for this category's dbname and name.
        waitFor(() -> activity.baseValues.db_sqlite_operations_logs.selectMoreRecipes("quick", "Quick and Easy"));
        // The downloaded category then heads the offline category list.
        assertEquals("Quick and Easy", activity.baseValues.db_sqlite_operations_logs.selectALLOfflineCats().get(0).getName());
    }

    @Test
    public void unpaidUsersSeeTheLockFromTheFourthRecipeOnAndEveryFourthTapCountsTowardsAnAd() throws Exception {
        MainActivity activity = start();
        GridFragment grid = shown(activity, "quick", "Quick and Easy", "category");
        // Slots before the first recipe hold other item types, so recipe positions are counted
        // from this index.
        int first = grid.itemTypes.indexOf("recipe");
        // The third recipe (first + 2) is free and the fourth (first + 3) shows the lock.
        assertEquals(View.GONE, bound(grid, first + 2).itemView.findViewById(R.id.gridPurchaseImView).getVisibility());
        assertEquals(View.VISIBLE, bound(grid, first + 3).itemView.findViewById(R.id.gridPurchaseImView).getVisibility());
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each round binds a new holder for the first recipe, taps its card and reads the
            // counter after the tap.
            bound(grid, first).itemView.findViewById(R.id.grid_card).performClick();
            counts.add(prefs().getInt("adShowCounter", 0));
        }
        // The counter goes 1, 2, 3, and the fourth tap brings it back to 1.
        assertEquals("[1, 2, 3, 1]", counts.toString());
    }
}
