/*
 * Opens MainActivity with the replacement server and testServer on, hands it a recipe link, and
 * waits until the recipe list has an adapter; each test then works on that list. waitFor polls the
 * main looper with short real sleeps until a supplier returns non-null. layOut makes a
 * RecyclerView bind its rows by giving it a 30000-pixel height, and texts, rowView, find and tap
 * build on it to read and click views inside rows. The image loader and server set up before each
 * test are torn down after it.
 */
package app.recipe.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.dietrecipes.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.shawnlin.numberpicker.NumberPicker;

import widgets.PremiumTrialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import replacementserver.ReplacementServer;

/** The recipe page as MainActivity opens it from a recipe link, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RecipeScreenTest {
    private ReplacementServer server;
    private Application app;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openRecipe() throws Exception {
        server = ReplacementServer.start(8089);
        app = RuntimeEnvironment.getApplication();
        // a language is chosen before the main screen opens (its home feed loads only then)
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).putBoolean("languageselected", true).commit();
        // as SplashScreen does before the main screen opens
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The linked page loads through the replacement server, so the list is awaited below
        // rather than read at once.
        activity.handleDeepLink("https://recipes.example/recipe/cf101", "", false, null);
        list = waitFor(() -> {
            RecyclerView l = activity.findViewById(R.id.recycler_recipe);
            return l != null && l.getAdapter() != null ? l : null;
        });
    }

    @After
    public void stop() {
        // ImageLoader is a process-wide singleton, so each test's init in openRecipe is matched by
        // a destroy here.
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    /**
     * Runs up to 300 rounds, each running pending main-thread work, testing the supplier, then
     * sleeping 20 ms so other threads can post results. That allows about 6 s before failing. A
     * null from the supplier means not yet.
     */
    private <T> T waitFor(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = found.get();
            if (t != null) return t;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * RecyclerView creates child views only for rows inside its bounds. An exact 1080 x 30000
     * pixel size therefore binds every row that fits in that height, and the view is returned for
     * chaining.
     */
    private static RecyclerView layOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 30000);
        return rows;
    }

    /** Lays every row out and returns the text of each view with the id, in row order. */
    private List<String> texts(int id) {
        // Rows without a view of that id, or where it is not a TextView, add nothing, so the
        // result can be shorter than the row count.
        layOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /**
     * texts is called only for its layout; the first row holding the id wins.
     */
    private View rowView(int id) {
        texts(id);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no row with that view");
    }

    /** The view showing the text, or null. */
    private static View find(View view, String text) {
        // Matches the whole text exactly, depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text. */
    private static void tap(View root, String text) {
        // Climbs from the matching label through its parents to the first view with a click
        // listener, which may be the label itself.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void recipeOpenedFromTheHomeFeedExploresTheHomeCategoriesAndOneOpensItsGrid() throws Exception {
        // Back leaves the recipe page for the home feed, which is awaited until, once laid out, it
        // shows the pasta card.
        activity.getOnBackPressedDispatcher().onBackPressed();
        RecyclerView feed = waitFor(() -> {
            RecyclerView f = activity.findViewById(R.id.home_recycleView);
            return f != null && f.getAdapter() != null && find(layOut(f), "Tomato Basil Pasta") != null ? f : null;
        });
        tap(feed, "Tomato Basil Pasta");
        list = waitFor(() -> {
            RecyclerView l = activity.findViewById(R.id.recycler_recipe);
            return l != null && l.getAdapter() != null ? l : null;
        });
        assertTrue(texts(R.id.catHeading).contains("Explore recipes"));
        // From the heading's parent, climbs until it reaches the view that holds the category
        // cards list.
        View explore = (View) find(list, "Explore recipes").getParent();
        while (explore.findViewById(R.id.catlist_recycleView) == null) explore = (View) explore.getParent();
        List<String> names = new ArrayList<>();
        RecyclerView cards = explore.findViewById(R.id.catlist_recycleView);
        // Card labels are read in child order, so the expected string also fixes the order of the
        // four categories.
        for (int i = 0; i < cards.getChildCount(); i++) names.add(((TextView) cards.getChildAt(i).findViewById(R.id.recipe_count_label)).getText().toString());
        assertEquals("[Quick and Easy, Dinner, Breakfast, Soups]", names.toString());

        tap(cards, "Soups");
        // Runs the navigation that the tap posted before the destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        assertEquals(R.id.gridFragmentDestination, nav.getCurrentDestination().getId());
        assertEquals("soups", ((Category) nav.getCurrentBackStackEntry().getArguments().getSerializable("category")).getDbname());
    }

    @Test
    public void commentsRowShowsTheRecipesComments() throws Exception {
        // Comments arrive after the page itself, so the test waits for the first commenter's name
        // before reading the first comment.
        waitFor(() -> texts(R.id.commentsUser1).contains("Ravi") ? true : null);
        assertEquals("[Perfect weekend breakfast.]", texts(R.id.commentscomment1).toString());
    }

    @Test
    public void servingsPickerScalesTheIngredients() throws Exception {
        View servings = rowView(R.id.servings_button_layout);
        servings.performClick();
        // getLatestDialog returns the most recently shown dialog, so the picker read is the one
        // the last click opened.
        servings.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(4);
        dialog.findViewById(R.id.card_view).performClick();
        // Choosing 4 doubles each amount against the list the shopping test expects: 4 eggs become
        // 8, 1 cup becomes 2, 50 g becomes 100 and 1 tbsp becomes 2. The salt and pepper line has
        // no number and stays the same.
        waitFor(() -> texts(R.id.ingretextPOP).contains("8 eggs") ? true : null);
        assertEquals("[8 eggs, 2 cup baby spinach, 100 g feta, crumbled, 2 tbsp butter, salt and pepper to taste]", texts(R.id.ingretextPOP).toString());
    }

    @Test
    public void addAllPutsEveryIngredientOnTheShoppingList() {
        View addAll = rowView(R.id.favourite_button_layout);
        // Starts from the first row that has the button, then prefers the one in a row that also
        // has follow_button_layout.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.follow_button_layout) != null) addAll = list.getChildAt(i).findViewById(R.id.favourite_button_layout);
        addAll.performClick();
        addAll.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ingredients are checked at the amounts the page first shows; checkDuplicate is true
        // when the item is stored under that recipe name.
        CommentsDataSource shopping = new CommentsDataSource(app);
        shopping.open();
        for (String ingredient : new String[]{"4 eggs", "1 cup baby spinach", "50 g feta, crumbled", "1 tbsp butter", "salt and pepper to taste"})
            assertTrue(ingredient, shopping.checkDuplicate(ingredient, "Spinach and Feta Omelette"));
        shopping.close();
    }

    @Test
    public void secondFavouriteOfAnUnpaidUserOnlyOffersPremium() {
        // With one favourite already counted, the next favourite is the second.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("favRecipeCount", 1).commit();
        View favourite = rowView(R.id.mealplan_button_layout);
        favourite.performClick();
        favourite.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumTrialDialog);
        // adapter.database and adapter.recipe are reached directly because this test shares the
        // adapter's package; the database is opened for reading around the query.
        RecipeDetailAdapter adapter = (RecipeDetailAdapter) list.getAdapter();
        adapter.database.openReadable();
        assertFalse(adapter.database.isFavourited(adapter.recipe));
        adapter.database.close();
    }
}
