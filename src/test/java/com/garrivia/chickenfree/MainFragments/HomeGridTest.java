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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
    private ReplacementServer server;

    /** Starts the server from data.json with the given page size and turns testServer on. */
    private MainActivity start(int pageSize) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/replacementserver/data.json")), StandardCharsets.UTF_8));
        File copy = File.createTempFile("data", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), data.put("pageSize", pageSize).toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("replacement.data", copy.getPath());
        // test_server_url names port 8089; another run on this machine may hold it for a while
        for (int i = 0; server == null; i++) {
            try {
                server = ReplacementServer.start(8089);
            } catch (java.net.BindException e) {
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
        // SplashScreen initialises the image loader before it opens MainActivity
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        prefs().edit().putBoolean("testServer", true).putBoolean("languageselected", true).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @After
    public void stop() {
        System.clearProperty("replacement.data");
        if (server != null) server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void homeFeedShowsTheServersSectionsAndTheSecondListIsPremiumForUnpaidUsers() throws Exception {
        MainActivity activity = start(10);
        RecyclerView feed = activity.findViewById(R.id.home_recycleView);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 5);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts(feed, shown);
            View secondList = find(feed, "Any time");
            if (secondList != null && ShadowDialog.getLatestDialog() == null)
                ((View) find((View) secondList.getParent().getParent(), "Breakfast").getParent().getParent()).performClick();
        }
        // category lists, banner list, a category row with its recipes, the new grid's list
        for (String s : new String[]{"Eat well", "Any time", "Tonight", "Quick and Easy", "Tomato Basil Pasta", "Editor's picks"})
            assertTrue(s + " in " + shown, shown.contains(s));
        assertEquals("PremiumDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }

    @Test
    public void homeArticleOpensInTheWebPage() throws Exception {
        MainActivity activity = start(10);
        RecyclerView feed = activity.findViewById(R.id.home_recycleView);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 5);
        View article = null;
        for (int i = 0; article == null && i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            article = find(feed, "How to cook lentils");
        }
        while (!article.hasOnClickListeners()) article = (View) article.getParent();
        article.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.webViewFragmentDestination, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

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
        for (com.garrivia.chickenfree.ModelClasses.Recipe r : MainActivity.recipeList) if (r != null) out.add(r.getRecipeName());
        return out;
    }

    @Test
    public void categoryGridListsItsRecipesAndLoadsMore() throws Exception {
        MainActivity activity = start(3);
        GridFragment grid = openGrid(activity, "quick", "Quick and Easy", "category");
        RecyclerView list = grid.getView().findViewById(R.id.recycler_grid);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("[Spinach and Feta Omelette, Overnight Oats with Berries, Tomato Basil Pasta]", names().toString());
        grid.getView().findViewById(R.id.loadMoreRel).performClick();
        waitFor(() -> names().size() == 6);
        assertEquals("[Black Bean Tacos, Greek Salad, Salmon with Lemon and Dill]", names().subList(3, 6).toString());
    }

    /** Loads a grid and waits until its list is shown. */
    private GridFragment shown(MainActivity activity, String dbname, String name, String type) throws Exception {
        GridFragment grid = openGrid(activity, dbname, name, type);
        RecyclerView list = grid.getView().findViewById(R.id.recycler_grid);
        waitFor(() -> list.getAdapter() != null);
        return grid;
    }

    @Test
    public void searchListsOnlyMatchingRecipes() throws Exception {
        MainActivity activity = start(10);
        shown(activity, "soup", "soup", "search");
        assertEquals("[Red Lentil Soup, Roasted Pumpkin Soup]", names().toString());
    }

    /** The holder the grid binds at an adapter slot. */
    private static RecyclerView.ViewHolder bound(GridFragment grid, int slot) {
        RecyclerView list = grid.getView().findViewById(R.id.recycler_grid);
        RecyclerView.ViewHolder holder = grid.adapter.onCreateViewHolder(list, slot);
        grid.adapter.onBindViewHolder(holder, slot);
        return holder;
    }

    @Test
    public void followIsStoredAndDownloadListsTheCategoryOffline() throws Exception {
        MainActivity activity = start(10);
        GridFragment grid = shown(activity, "quick", "Quick and Easy", "category");
        View top = bound(grid, 0).itemView;
        top.findViewById(R.id.follow_button_layout).performClick();
        waitFor(() -> activity.baseValues.db_sqlite_operations_clearables.isFollowing("quick"));
        assertTrue(activity.baseValues.db_sqlite_operations_clearables.isFollowing("quick"));
        top.findViewById(R.id.download_button_layout).performClick();
        waitFor(() -> activity.baseValues.db_sqlite_operations_logs.selectMoreRecipes("quick", "Quick and Easy"));
        assertEquals("Quick and Easy", activity.baseValues.db_sqlite_operations_logs.selectALLOfflineCats().get(0).getName());
    }

    @Test
    public void unpaidUsersSeeTheLockFromTheFourthRecipeOnAndEveryFourthTapCountsTowardsAnAd() throws Exception {
        MainActivity activity = start(10);
        GridFragment grid = shown(activity, "quick", "Quick and Easy", "category");
        int first = grid.itemTypes.indexOf("recipe");
        assertEquals(View.GONE, bound(grid, first + 2).itemView.findViewById(R.id.gridPurchaseImView).getVisibility());
        assertEquals(View.VISIBLE, bound(grid, first + 3).itemView.findViewById(R.id.gridPurchaseImView).getVisibility());
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            bound(grid, first).itemView.findViewById(R.id.grid_card).performClick();
            counts.add(prefs().getInt("adShowCounter", 0));
        }
        assertEquals("[1, 2, 3, 1]", counts.toString());
    }
}
