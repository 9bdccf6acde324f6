/*
 * Seeds the app database through BaseValues before MainActivity starts: the default collections
 * from resources, and recipe cf101 in Dinner. Tests open screens through the nav controller, then
 * wait with settle, which runs the main looper and sleeps until a condition holds or its rounds
 * run out. The sync test checks over HTTP that the replacement server received cf101, and checks
 * locally that the server's collection and favourite arrived.
 */
package com.garrivia.chickenfree;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import replacementserver.ReplacementServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The collections screen, its sync with the server, and the offline categories screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CollectionsTest {
    private ReplacementServer server;
    private MainActivity activity;
    private BaseValues values;

    @Before
    public void start() throws Exception {
        // Each test starts its own server on port 8089, and stop() frees the port after it.
        server = ReplacementServer.start(8089);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes at once, before BaseValues and MainActivity read the preferences.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).commit();
        values = new BaseValues(app, null, null);
        values.db_sqlite_operations_collections.insertDefaultCollections(app.getResources().getStringArray(R.array.default_collections),
                app.getResources().getStringArray(R.array.default_collections_resources));
        // Dinner thus holds one recipe, shown as 1 recipes on its tile, and cf101 is the unsynced
        // recipe the sync test expects on the server.
        values.db_sqlite_operations_collections.insertRecipeToCollection("Dinner", "cf101", "", "Soup", "1000");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void collectionsShowCountsAndOpenInTheGrid() throws Exception {
        // this device already holds the server's collection: the sync brings nothing new, and no
        // snackbar of its own replaces the empty collection's one
        values.db_sqlite_operations_collections.insertRecipeToCollection("Weeknight dinners", "cf104", "", "", "1001");
        // With the line above, Weeknight dinners holds cf104 and cf107, the two recipes the sync
        // test expects the server's collection to bring.
        values.db_sqlite_operations_collections.insertRecipeToCollection("Weeknight dinners", "cf107", "", "", "1002");
        RecyclerView list = openCollections();
        assertEquals("1 recipes", ((TextView) tile(list, "Dinner").findViewById(R.id.time_text_grid)).getText().toString());
        tile(list, "Breakfast").performClick();
        // A condition of false runs all 5 rounds, about 250 ms, then one last idle.
        settle(() -> false, 5);
        assertEquals(R.id.collectionFragmentDestination, nav().getCurrentDestination().getId());
        // Breakfast has no recipes, so the collection screen stays and shows its empty-collection
        // text.
        assertTrue(hasText(activity.rootLayout, activity.getString(R.string.no_recipes_collection)));
        tile(list, "Dinner").performClick();
        // Dinner has a recipe, so its tile moves on to the grid; settle waits up to 50 rounds for
        // that.
        settle(() -> nav().getCurrentDestination().getId() == R.id.gridFragmentDestination, 50);
        Bundle args = nav().getCurrentBackStackEntry().getArguments();
        assertEquals("categorycollection", args.getString("type"));
        assertEquals("Dinner", ((Category) args.getSerializable("category")).getName());
    }

    @Test
    public void favouritesTileOpensTheFavouritesGrid() throws Exception {
        tile(openCollections(), activity.getString(R.string.fav_tiles)).performClick();
        settle(() -> nav().getCurrentDestination().getId() == R.id.gridFragmentDestination, 50);
        assertEquals("favourites", nav().getCurrentBackStackEntry().getArguments().getString("type"));
    }

    @Test
    public void withInlineAdsEveryCollectionIsStillShown() throws Exception {
        BaseValues.prefs.edit().putBoolean("enableNativeAd", true).commit();
        RecyclerView list = openCollections();
        // Each default collection name must still find its tile among the rows; the tall 2000dp
        // screen set on the class lets those rows be laid out at once.
        for (String name : activity.getResources().getStringArray(R.array.default_collections)) assertNotNull(name, tile(list, name));
    }

    @Test
    public void syncUploadsUnsyncedRecipesAndReadsTheServersCollections() throws Exception {
        openCollections();
        // The sync counts as done once cf104 from the server's collection is in the local recipe
        // table; 100 rounds allow about 5 s.
        settle(() -> values.db_sqlite_operations.selectRecipe("cf104") != null, 100);
        assertTrue(read(server.baseUrl() + "/x?getCollections=1").contains("\"code\":\"cf101\""));
        // An empty string means no recipe is left to upload.
        assertEquals("", values.db_sqlite_operations_collections.getUnsyncedRecipes());
        boolean found = false;
        for (Collection c : values.db_sqlite_operations_collections.readAllCollections(true, ""))
            if (c.getName().equals("Weeknight dinners")) found = c.getRecipeCount() == 2;
        assertTrue(found);
        // A Recipe carrying only the short code cf107 is enough for the favourite lookup here.
        Recipe recipe = new Recipe();
        recipe.setShortCode("cf107");
        assertTrue(values.db_sqlite_operations.isFavourited(recipe));
    }

    @Test
    public void offlineCategoryIsDeletedAfterConfirmation() throws Exception {
        // Records soups as a downloaded category, so the offline screen has one row to show.
        values.db_sqlite_operations_logs.insertMoreRecipes("soups", "soups", "", "01-Jan-2025");
        launch();
        nav().navigate(R.id.offlineFragmentDestination);
        settle(() -> false, 5);
        GridView grid = activity.findViewById(R.id.mainListView);
        View row = grid.getChildAt(0);
        assertEquals("SOUPS", ((TextView) row.findViewById(R.id.mealplanName)).getText().toString());
        // A long press asks for confirmation; the positive button below carries out the delete.
        row.findViewById(R.id.grid_card).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> false, 5);
        assertTrue(values.db_sqlite_operations_logs.selectALLOfflineCats().isEmpty());
        // After the delete no category is left, and the empty hint is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyHint).getVisibility());
    }

    /**
     * The activity is built only after start() has seeded the database, and gets 5 rounds for its
     * first screen to settle.
     */
    private void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> false, 5);
    }

    private NavController nav() {
        return NavHostFragment.findNavController(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
    }

    /** Opens the collections screen the way the settings page does and waits for its tiles. */
    private RecyclerView openCollections() throws Exception {
        // The category carries the collections string as both its name and dbname, with type
        // collections, as the settings page passes them.
        launch();
        Category category = new Category();
        category.setDbname(activity.getString(R.string.collections));
        category.setName(activity.getString(R.string.collections));
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        bundle.putString("type", "collections");
        nav().navigate(R.id.collectionFragmentDestination, bundle);
        // Ready when the grid list exists and has an adapter, waiting up to 50 rounds.
        settle(() -> activity.findViewById(R.id.recycler_grid) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_grid)).getAdapter() != null, 50);
        return activity.findViewById(R.id.recycler_grid);
    }

    /**
     * Searches only rows already laid out, returning the grid_card of the first whose dishname
     * matches exactly, or null.
     */
    private static View tile(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.dishname);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i).findViewById(R.id.grid_card);
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
            if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Stops early once done is true and always ends with one more idle. It never fails on its own,
     * so a timeout shows up in the caller's asserts.
     */
    private static void settle(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(String url) throws Exception {
        // The \\A delimiter makes next() return the whole body as one token.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
