package com.garrivia.chickenfree;

import android.content.Context;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.Comment;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.Data.mealplanner_Comment;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_COLLECTIONS;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_OTHERS;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import replacementserver.ReplacementServer;

import static org.junit.Assert.*;

/** The SQLite stores' rules the screens rest on, and the test-server setting of BaseValues' clients. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataStoresTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void favouriteAddedThenFound() {
        DB_Sqlite_Operations db = new DB_Sqlite_Operations(app);
        Recipe recipe = new Recipe();
        recipe.setShortCode("cf101");
        recipe.setRecipeName("Omelette");
        recipe.setIngredients("[\"4 eggs\"]");
        ArrayList<Recipe> recipes = new ArrayList<>();
        recipes.add(recipe);
        db.insertRecipe(recipes);
        assertFalse(db.isFavourited(recipe));
        db.insertFavourite(recipe, 1, 0);
        assertTrue(db.isFavourited(recipe));
        assertEquals("Omelette", db.selectFavourites(0).get(0).getRecipeName());
        assertFalse(db.checkFavouriteMoreExists(0));
        db.insertFavourite(recipe, 0, 0);
        assertFalse(db.isFavourited(recipe));
        assertEquals(0, db.getTotalFavCount());
    }

    @Test
    public void collectionLinksAndUnsyncedList() {
        DB_Sqlite_Operations_COLLECTIONS db = new DB_Sqlite_Operations_COLLECTIONS(app);
        db.insertRecipeToCollection("Soups", "cf103", "http://img/cf103.png", "Lentil Soup", "1000");
        assertEquals("[Soups]", db.getCollectionsofRecipe("cf103").toString());
        assertEquals(1, db.readAllCollections(true, "cf103").get(0).getRecipeCount());
        assertEquals("cf103", db.getUnsyncedRecipes());
        db.insertSyncedCollections("Soups", "cf103");
        assertEquals("", db.getUnsyncedRecipes());
        db.deleteRecipeFromCollection("Soups", "cf103");
        assertTrue(db.getCollectionsofRecipe("cf103").isEmpty());
        assertEquals("cf103", db.getUnsyncedRecipes());
    }

    @Test
    public void pagedCategoryCacheExpires() {
        DB_Sqlite_Operations db = new DB_Sqlite_Operations(app);
        Category category = new Category();
        category.setDbname("soups");
        category.setRecipelist_extended("[{\"code\":\"cf103\"}]");
        category.setTopChips("[]");
        db.insertMoreRecipes(category, "category", "en", 0);
        assertEquals("[{\"code\":\"cf103\"}]", db.selectMoreRecipes("soups", "category", "en", 0));
        assertFalse(db.checkLoadMoreRecipesExist("soups", "category", "en", 1));
        assertFalse(db.checkMoreRecipesExpired("soups", "category", "en"));
        db.getWritableDatabase().execSQL("update pages set time = time - 86400001");
        assertTrue(db.checkMoreRecipesExpired("soups", "category", "en"));
    }

    @Test
    public void offlineCategoriesInsertSelectDelete() {
        DB_Sqlite_Operations_OTHERS db = new DB_Sqlite_Operations_OTHERS(app);
        db.insertMoreRecipes("soups", "soups", "http://img/soup.png", "01-Jan-2025");
        db.insertMoreRecipes("soups", "soups", "", "02-Jan-2025");
        assertTrue(db.selectMoreRecipes("soups", "soups"));
        List<Category> offline = db.selectALLOfflineCats();
        assertEquals("http://img/soup.png", offline.get(0).getRecipelist_extended());
        assertEquals("soups", db.selectOfflineCategoriesAsString());
        db.deleteCats("Soups");
        assertTrue(db.selectALLOfflineCats().isEmpty());
    }

    @Test
    public void shoppingListCreateCheckGroup() {
        CommentsDataSource shopping = new CommentsDataSource(app);
        shopping.open();
        shopping.createComment("salt, fine", "Cook's Cake", "c1");
        shopping.createComment("sugar", "Cook's Cake", "c1");
        assertTrue(shopping.checkDuplicate("salt, fine", "Cook's Cake"));
        shopping.UpdateComment("Cook's Cake", "sugar", "1");
        List<Comment> groups = shopping.getAllComments();
        assertEquals(1, groups.size());
        assertEquals("salt fine,sugar", groups.get(0).getComment());
        assertEquals("0,1", groups.get(0).getCheck());
        shopping.close();
    }

    @Test
    public void mealPlannerInsertDuplicateOrder() {
        mealplanner_SqlOperations planner = new mealplanner_SqlOperations(app);
        planner.open();
        assertTrue(planner.insert_mealplan("Dinner", "Curry", "cf105", "03/01/25", "19:00", "img"));
        assertTrue(planner.insert_mealplan("Breakfast", "Oats", "cf102", "02/01/25", "08:00", "img"));
        assertTrue(planner.checkPlannerExist("Dinner"));
        List<mealplanner_Comment> plans = planner.getAllMealPlans();
        assertEquals("Breakfast", plans.get(0).getPlanner_title());
        assertEquals("08:00", plans.get(0).getTime());
        planner.close();
    }

    @Test
    public void testServerSettingSendsRequestsToTheReplacementServer() throws Exception {
        ReplacementServer server = ReplacementServer.start(8089);
        try {
            app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).commit();
            String[] reply = new String[1];
            new BaseValues(app, null, null).get_syncObj().get("https://api.example/grid.php?type=category&page=breakfast", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, String body) {
                    reply[0] = body;
                }

                @Override
                public void onFailure(int status, Header[] headers, String body, Throwable error) {
                }
            });
            assertEquals(3, new JSONObject(reply[0]).getJSONArray("recipeCodes").length());
        } finally {
            server.stop();
        }
    }
}
