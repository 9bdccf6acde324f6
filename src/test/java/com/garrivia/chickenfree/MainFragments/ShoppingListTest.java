/*
 * Exercises the shopping list screen by seeding ingredient rows through CommentsDataSource
 * (ingredient text, recipe name, recipe code), then starting MainActivity and navigating to the
 * shopping destination. open seeds three ingredients for two recipes, while openScreen starts from
 * whatever the store already holds. Both paths set the shoppingtutorial flag before the activity
 * is built. row forces the ListView to build its child views before reading them, and confirm
 * presses the positive button of the latest alert dialog. The tests rely on the store being empty
 * at the start of each test, which Robolectric's per-test application data provides.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The shopping list screen, opened from MainActivity's navigation. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    private ListView open() {
        CommentsDataSource store = new CommentsDataSource(app);
        store.open();
        store.createComment("2 eggs", "Pancakes", "pk1");
        store.createComment("1 cup milk", "Pancakes", "pk1");
        store.createComment("200 g rice", "Risotto", "rs1");
        store.close();
        return openScreen();
    }

    private ListView openScreen() {
        // Committed before the activity is built so the value is stored when the screen first
        // shows.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("shoppingtutorial", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.shoppingFragmentDestination);
        // Navigation is queued on the main looper; idling runs it so the shopping fragment's views
        // exist before findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.shoppingListView);
    }

    /**
     * populateItems lays out the adapter's rows as children; child positions match adapter
     * positions only while the list is unscrolled, as it is in these tests.
     */
    private View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private TextView row(ListView list, int position, int id) {
        return row(list, position).findViewById(id);
    }

    /**
     * Call only after the code under test has shown an alert; idling afterwards lets the button's
     * handler and the list refresh run before the next assertion.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupedByRecipeTickPersistsDeletesAndOpensRecipe() {
        ListView list = open();
        ListAdapter rows = list.getAdapter();
        // Three ingredients under two recipes give five rows: one header per recipe plus one row
        // per ingredient. Risotto, inserted last, comes first with its ingredient at 1; Pancakes
        // follows at 2 with its ingredients at 3 and 4. The first header's recipe_count reads 3,
        // and it falls to 2 after one tick below.
        assertEquals(5, rows.getCount());
        assertEquals("Risotto", row(list, 0, R.id.subtitledir2).getText().toString());
        assertEquals("200 g rice", row(list, 1, R.id.ingretextPOP).getText().toString());
        assertEquals("Pancakes", row(list, 2, R.id.subtitledir2).getText().toString());
        assertEquals("3", row(list, 0, R.id.recipe_count).getText().toString());

        // Tapping an ingredient row ticks it: the stored check value becomes "1,0", the row text
        // gets the strikethrough flag and the header count drops by one.
        row(list, 3).performClick();
        CommentsDataSource store = new CommentsDataSource(app);
        store.open();
        assertEquals("1,0", store.getAllComments().get(1).getCheck());
        assertTrue((row(list, 3, R.id.ingretextPOP).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("2", row(list, 0, R.id.recipe_count).getText().toString());

        // Long-pressing an ingredient row and confirming deletes only that ingredient, so five
        // rows become four.
        row(list, 4).performLongClick();
        confirm();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("2 eggs", store.getAllComments().get(1).getComment());

        // A header tap opens a dialog; its Delete_all_ingredients action, once confirmed, removes
        // every ingredient of that recipe, Risotto here, leaving one stored row and Pancakes as
        // the first header.
        row(list, 0, R.id.subtitledir2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Delete_all_ingredients).performClick();
        confirm();
        assertEquals(1, store.getAllComments().size());
        assertEquals("Pancakes", row(list, 0, R.id.subtitledir2).getText().toString());
        store.close();

        // The header dialog's View_recipe action navigates to the recipe destination with a Recipe
        // argument carrying the code stored with the ingredient, pk1.
        row(list, 0, R.id.subtitledir2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.View_recipe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavBackStackEntry shown = Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentBackStackEntry();
        assertEquals(R.id.recipeFragmentDestination, shown.getDestination().getId());
        assertEquals("pk1", ((Recipe) shown.getArguments().getSerializable("recipe")).getShortCode());
    }

    @Test
    public void emptyListOffersTheSampleAndSharesAll() {
        // With an empty store the screen shows a dialog at once; confirming it fills the list with
        // six rows, and the first header counts 2.
        ListView list = openScreen();
        confirm();
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("2", row(list, 0, R.id.recipe_count).getText().toString());
        // share_global starts a chooser; the actual send intent is inside EXTRA_INTENT, and its
        // text numbers the ingredients starting at "1. ".
        row(list, 0).findViewById(R.id.share_global).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("1. 1 1/2 cups bananas mashed ripe"));
    }

    @Test
    public void deleteAllAsksFreeUsersToGoPremiumAndKeepsTheList() {
        // premium is a static field, so this value also holds for later tests in the same JVM
        // unless they set it themselves.
        BaseValues.premium = false;
        ListView list = open();
        // When premium is false, delete_all_global shows an alert titled with the
        // new_discovered_premium text and removes nothing, so all five rows remain.
        row(list, 0).findViewById(R.id.delete_all_global).performClick();
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
                .contains(app.getString(R.string.new_discovered_premium)));
    }
}
