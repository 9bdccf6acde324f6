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
        Files.write(copy.toPath(), data.put("pageSize", pageSize).toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("replacement.data", copy.getPath());
        server = ReplacementServer.start(8089);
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

    /** Every text the feed shows, scrolling it row by row. */
    private static List<String> feedTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts(list, out);
        }
        return out;
    }

    @Test
    public void homeFeedShowsTheServersSections() throws Exception {
        MainActivity activity = start(10);
        RecyclerView feed = activity.findViewById(R.id.home_recycleView);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 5);
        assertTrue(feed.getAdapter() != null);
        List<String> shown = feedTexts(feed);
        // category lists, banner list, a category row with its recipes, the new grid's list
        for (String s : new String[]{"Eat well", "Any time", "Tonight", "Quick and Easy", "Tomato Basil Pasta", "Editor's picks"})
            assertTrue(s + " in " + shown, shown.contains(s));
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
}
