/*
 * Robolectric tests of the recipe assistant, running from a recipe page opened by deep link,
 * through the hub's cards and the ingredient chip picker, to the rendered AI answer and the saved
 * results. A ReplacementServer on port 8089 answers the recipe and assistant requests; each test
 * starts its own server and image loader and tears both down. Screens are chained by capturing
 * each started intent and building the next activity from it with open, so extras pass along as
 * the app sent them. Views are found by exact text through withText and clicked through tap, which
 * climbs to the nearest clickable ancestor.
 */
package com.garrivia.chickenfree.MagicSparkle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.ModelClasses.Recipe;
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

import java.util.ArrayList;
import java.util.function.Supplier;

import replacementserver.ReplacementServer;

/** The recipe assistant from the recipe page: hub, chip picker, the AI result, the saved results. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest {
    private ReplacementServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = ReplacementServer.start(8089);
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).commit();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
    }

    @After
    public void stop() {
        // Destroying the loader lets the next test's init set it up anew instead of finding it
        // already configured.
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    /**
     * This wait only runs tasks already due on the main looper, without moving its clock. It polls
     * every 20 ms for up to 300 rounds, about 6 s, returns the first non-null result and throws if
     * none comes.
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

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the captured intent targets a different screen from the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The first view under root that shows the text. */
    private static View withText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches on its
        // characters alone; visibility is not checked, and the first match in depth-first order
        // wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** Taps the view, or the nearest view around it that takes taps. */
    private static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The click goes to the first view with a click listener, starting from the given one and
        // climbing through its parents.
        v.performClick();
    }

    private MainActivity recipePage() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Opens the recipe through the app's deep-link handling, as a link from outside would; the
        // page counts as loaded once its "4 eggs" ingredient row is found.
        main.handleDeepLink("https://recipes.example/recipe/cf101", "", false, null);
        waitFor(() -> withText(recipeRows(main), "4 eggs"));
        return main;
    }

    private static View recipeRows(MainActivity main) {
        View list = main.findViewById(R.id.recycler_recipe);
        if (list == null) return null;
        // Measuring and laying out the list at 1080 by 30000 pixels makes it bind enough rows for
        // the text search to reach the ingredients and saved results; until the list exists this
        // returns null, so waitFor keeps polling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list;
    }

    @Test
    public void twoDietsRemixTheRecipeAndTheRecipePageListsIt() throws Exception {
        MainActivity main = recipePage();
        main.findViewById(R.id.sparkleFabCardView).performClick();
        MagicSparkleActivity hub = open(MagicSparkleActivity.class, shadowOf(main).getNextStartedActivity());
        ViewPager2 cards = hub.findViewById(R.id.viewpagerLayout);
        // Card titles contain a line break, so the match must include it.
        tap(waitFor(() -> withText(cards, "Remix \nRecipes")));

        SwapIngredientActivity picker = open(SwapIngredientActivity.class, shadowOf(hub).getNextStartedActivity());
        View chips = picker.findViewById(R.id.flexRecyclerView);
        // The wait covers the chips' loading; the second chip is then looked up directly.
        tap(waitFor(() -> withText(chips, "Vegetarian")));
        tap(withText(chips, "Keto-friendly"));
        picker.findViewById(R.id.doneCardView).performClick();
        Intent query = shadowOf(picker).getNextStartedActivity();
        // Picks appear in tap order, each followed by a comma, with the recipe's name and
        // ingredient list appended after them.
        assertTrue(query.getStringExtra("query"), query.getStringExtra("query").startsWith(
                "Modify as - Vegetarian,Keto-friendly,\n Recipe details: Spinach and Feta Omelette \nIngredients: [\"4 eggs\""));

        MarkDownActivity result = open(MarkDownActivity.class, query);
        // The answer view stays hidden until the reply has arrived and been rendered, so its
        // visibility is the signal to read it.
        TextView text = waitFor(() -> result.findViewById(R.id.markdown_text).getVisibility() == View.VISIBLE ? (TextView) result.findViewById(R.id.markdown_text) : null);
        assertTrue(text.getText().toString(), text.getText().toString().contains("Made to suit: Keto-friendly"));
        // No ** may remain, which shows the markdown was rendered instead of displayed raw.
        assertFalse(text.getText().toString().contains("**"));
        assertEquals("Spinach and Feta Omelette (Vegetarian, Keto-friendly)", ((TextView) result.findViewById(R.id.markdown_head)).getText().toString());
        String saved = app.getSharedPreferences(app.getPackageName(), 0).getString("magicSparkleData", "");
        // The result is saved as JSON under magicSparkleData, keyed by the recipe code cf101, with
        // the picks as its dietary list.
        assertTrue(saved, saved.startsWith("[{\"RecipeCode\":\"cf101\",\"RecipeData\":[{\"missingIngredients\":\"\",\"dietaryList\":\"Vegetarian,Keto-friendly,\""));

        // A newly built recipe page must list the saved result by its title.
        MainActivity again = recipePage();
        assertNotNull(waitFor(() -> withText(recipeRows(again), "Spinach and Feta Omelette (Vegetarian, Keto-friendly)")));
    }

    @Test
    public void swapListsEveryIngredientAndAsksToSubstituteThePicks() throws Exception {
        MainActivity main = recipePage();
        main.findViewById(R.id.sparkleFabCardView).performClick();
        MagicSparkleActivity hub = open(MagicSparkleActivity.class, shadowOf(main).getNextStartedActivity());
        // The swap entry is its own view on the hub rather than a pager card.
        hub.findViewById(R.id.swapLayout).performClick();
        SwapIngredientActivity picker = open(SwapIngredientActivity.class, shadowOf(hub).getNextStartedActivity());
        tap(waitFor(() -> withText(picker.findViewById(R.id.flexRecyclerView), "salt and pepper to taste")));
        picker.findViewById(R.id.doneCardView).performClick();
        Intent query = shadowOf(picker).getNextStartedActivity();
        // A swap query lists the picked ingredients after "Substitute - " in the same
        // comma-terminated form as diet picks, and the intent is marked with openType swap.
        assertTrue(query.getStringExtra("query").startsWith("Substitute - salt and pepper to taste,\n"));
        assertEquals("swap", query.getStringExtra("openType"));
    }

    @Test
    public void foodScannerPreviewsTheCameraPhoto() throws Exception {
        Recipe recipe = new Recipe();
        recipe.setRecipeName("Spinach and Feta Omelette");
        // The hub is built directly with a recipe extra, skipping the recipe page.
        MagicSparkleActivity hub = Robolectric.buildActivity(MagicSparkleActivity.class, new Intent(app, MagicSparkleActivity.class).putExtra("mRecipe", recipe)).setup().visible().get();
        ViewPager2 cards = hub.findViewById(R.id.viewpagerLayout);
        // Jumps to the third card without animation, so its page is bound before the text search.
        cards.setCurrentItem(2, false);
        tap(waitFor(() -> withText(cards, "Food \nScanner")));
        ImageCaptureActivity scanner = open(ImageCaptureActivity.class, shadowOf(hub).getNextStartedActivity());
        scanner.findViewById(R.id.getImage).performClick();
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The camera reply carries the photo in the "data" extra, the form the image capture
        // action uses for its thumbnail.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // assertSame requires the very bitmap that was delivered to be the one shown.
        assertSame(photo, ((BitmapDrawable) ((ImageView) scanner.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }

    @Test
    public void readerShowsASavedResult() {
        ArrayList<SparkleRecipeData> saved = new ArrayList<>();
        saved.add(new SparkleRecipeData("", "Paleo,", "**Name**: \"Paleo omelette\"\n\n### Ingredients\n- 4 eggs\n", "Paleo omelette"));
        // The reader receives the saved results as a list extra and opens at the given position.
        Intent intent = new Intent(app, MarkDownReaderActivity.class).putExtra("sparkleRecipeData", saved).putExtra("position", 0);
        MarkDownReaderActivity reader = Robolectric.buildActivity(MarkDownReaderActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2's first child is its internal RecyclerView, whose first child is the page at
        // position 0.
        RecyclerView pages = (RecyclerView) ((ViewPager2) reader.findViewById(R.id.viewpagerLayout)).getChildAt(0);
        View page = pages.getChildAt(0);
        assertEquals("Paleo omelette", ((TextView) page.findViewById(R.id.markdown_head)).getText().toString());
        String shown = ((TextView) page.findViewById(R.id.markdown_text)).getText().toString();
        // Rendering drops the heading marks and the list dash, leaving the heading and the item as
        // separate paragraphs.
        assertTrue(shown, shown.contains("Ingredients\n\n4 eggs"));
    }
}
