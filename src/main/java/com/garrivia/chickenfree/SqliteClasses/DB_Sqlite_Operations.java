package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The content store: recipes, the home JSON per language, home categories, the paged category
 * and search cache with its top chips, favourites and forks.
 */
public class DB_Sqlite_Operations extends DB_Sqlite_Helper {

    /** Favourites and forks are read 20 to a page. */
    static final int PAGE = 20;
    /** A cached first page older than a day is refreshed from the server. */
    static final long CACHE_MILLIS = 24L * 60 * 60 * 1000;
    private static final String RECIPE_COLUMNS = "r.code, r.name, r.ingredients, r.directions, r.img, r.duration, r.servings, r.calorie, r.import_source";

    public DB_Sqlite_Operations(Context context) {
        super(context, "recipes.db",
                "create table recipes (code text primary key, name text, ingredients text, directions text, img text, duration text, servings text, calorie text, import_source text)",
                "create table home (lang text primary key, json text, version text)",
                "create table categories (dbname text primary key, name text, recipes text)",
                "create table pages (dbname text, type text, lang text, page integer, recipes text, topchips text, time integer, primary key (dbname, type, lang, page))",
                "create table favourites (code text primary key, fav integer, synced integer, time integer)",
                "create table forks (code text primary key, fork integer, time integer)");
    }

    // ---- recipes

    public void insertRecipe(ArrayList<Recipe> recipes) {
        for (Recipe recipe : recipes) {
            ContentValues values = new ContentValues();
            values.put("code", recipe.getShortCode());
            values.put("name", recipe.getRecipeName());
            values.put("ingredients", recipe.getIngredients());
            values.put("directions", recipe.getDirections());
            values.put("img", recipe.getImgUrl());
            values.put("duration", recipe.getDuration());
            values.put("servings", recipe.getServings());
            values.put("calorie", recipe.getCalorieJsonString());
            values.put("import_source", recipe.getImportSource());
            db().insertWithOnConflict("recipes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The stored recipe, or null when it is not stored. */
    public Recipe selectRecipe(String code) {
        ArrayList<Recipe> recipes = recipes("select " + RECIPE_COLUMNS + " from recipes r where r.code = ?", code);
        return recipes.isEmpty() ? null : recipes.get(0);
    }

    /** The codes that have no stored recipe, comma-joined in the given order; "" when none. */
    public String selectMissingRecipes(ArrayList<String> codes) {
        ArrayList<String> missing = new ArrayList<>();
        for (String code : codes) {
            if (code != null && !code.isEmpty() && !missing.contains(code) && text("select code from recipes where code = ?", code) == null)
                missing.add(code);
        }
        return TextUtils.join(",", missing);
    }

    public void updateIngredientsServings(String ingredients, String servings, String code) {
        ContentValues values = new ContentValues();
        values.put("ingredients", ingredients);
        values.put("servings", servings);
        db().update("recipes", values, "code = ?", new String[]{code});
    }

    /** True when a stored home category lists the recipe, so related recipes can be shown. */
    public boolean relatedInDb(String code) {
        return text("select dbname from categories where recipes like ?", "%\"" + code + "\"%") != null;
    }

    /** Clears the cached content (recipes, home, categories, pages); favourites and forks stay. */
    public void deleteDatabase() {
        for (String table : new String[]{"recipes", "home", "categories", "pages"}) db().delete(table, null, null);
    }

    // ---- favourites and forks

    public boolean isFavourited(Recipe recipe) {
        return text("select code from favourites where code = ? and fav = 1", recipe.getShortCode()) != null;
    }

    /** fav 1 adds the recipe to the favourites, 0 removes it; synced tells if the server has it. */
    public void insertFavourite(Recipe recipe, int fav, int synced) {
        ContentValues values = new ContentValues();
        values.put("fav", fav);
        values.put("synced", synced);
        values.put("time", System.currentTimeMillis());
        upsert("favourites", "code", recipe.getShortCode(), values);
    }

    /**
     * Stores the server's favourite codes, newest first, and returns how many were not favourites
     * before.
     */
    public int insertFavouriteBatch(ArrayList<String> codes, int fav, int synced) {
        int added = 0;
        long now = System.currentTimeMillis();
        for (int i = 0; i < codes.size(); i++) {
            if (text("select code from favourites where code = ? and fav = 1", codes.get(i)) == null) added++;
            ContentValues values = new ContentValues();
            values.put("fav", fav);
            values.put("synced", synced);
            values.put("time", now - i);
            upsert("favourites", "code", codes.get(i), values);
        }
        return added;
    }

    /** One page of the stored favourite recipes, newest first. */
    public ArrayList<Recipe> selectFavourites(int page) {
        return recipes("select " + RECIPE_COLUMNS + " from favourites f join recipes r on r.code = f.code where f.fav = 1 order by f.time desc limit " + PAGE + " offset " + page * PAGE);
    }

    /** True when there are favourites beyond the given page. */
    public boolean checkFavouriteMoreExists(int page) {
        return number("select count(*) from favourites f join recipes r on r.code = f.code where f.fav = 1") > (page + 1) * PAGE;
    }

    public int getTotalFavCount() {
        return number("select count(*) from favourites where fav = 1");
    }

    public void insertForksBatch(ArrayList<String> codes, int fork) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < codes.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("fork", fork);
            values.put("time", now - i);
            upsert("forks", "code", codes.get(i), values);
        }
    }

    public ArrayList<Recipe> selectForks(int page) {
        return recipes("select " + RECIPE_COLUMNS + " from forks f join recipes r on r.code = f.code where f.fork = 1 order by f.time desc limit " + PAGE + " offset " + page * PAGE);
    }

    public boolean checkForksMoreExists(int page) {
        return number("select count(*) from forks f join recipes r on r.code = f.code where f.fork = 1") > (page + 1) * PAGE;
    }

    public int getTotalForkCount() {
        return number("select count(*) from forks where fork = 1");
    }

    // ---- home and its categories

    public void insertHome(JSONObject home, String version, String lang) {
        ContentValues values = new ContentValues();
        values.put("json", home.toString());
        values.put("version", version);
        upsert("home", "lang", lang, values);
    }

    public String selectHomeJson(String lang) {
        return text("select json from home where lang = ?", lang);
    }

    public String selectCurrentVersion(String lang) {
        return text("select version from home where lang = ?", lang);
    }

    public void insertCategory(ArrayList<Category> categories) {
        for (Category category : categories) {
            ContentValues values = new ContentValues();
            values.put("dbname", category.getDbname());
            values.put("name", category.getName());
            values.put("recipes", category.getRecipelist());
            db().insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The stored categories named in dbnames, in that order; names not stored are skipped. */
    public ArrayList<Category> selectCategories(ArrayList<String> dbnames) {
        ArrayList<Category> categories = new ArrayList<>();
        for (String dbname : dbnames) {
            try (Cursor cursor = db().rawQuery("select dbname, name, recipes from categories where dbname = ?", new String[]{dbname})) {
                if (cursor.moveToFirst()) {
                    Category category = new Category();
                    category.setDbname(cursor.getString(0));
                    category.setName(cursor.getString(1));
                    category.setRecipelist(cursor.getString(2));
                    categories.add(category);
                }
            }
        }
        return categories;
    }

    // ---- paged category and search cache

    /**
     * Stores one grid page (the category's recipelist_extended and topChips). A new first page
     * drops the later pages of the same list, which belong to the older copy.
     */
    public void insertMoreRecipes(Category category, String type, String lang, int page) {
        if (page == 0)
            db().delete("pages", "dbname = ? and type = ? and lang = ?", new String[]{category.getDbname(), type, lang});
        ContentValues values = new ContentValues();
        values.put("dbname", category.getDbname());
        values.put("type", type);
        values.put("lang", lang);
        values.put("page", page);
        values.put("recipes", category.getRecipelist_extended());
        values.put("topchips", category.getTopChips());
        values.put("time", System.currentTimeMillis());
        db().insertWithOnConflict("pages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The page's recipe JSON array, or null when the page is not cached. */
    public String selectMoreRecipes(String dbname, String type, String lang, int page) {
        return text("select recipes from pages where dbname = ? and type = ? and lang = ? and page = ?", dbname, type, lang, String.valueOf(page));
    }

    public boolean checkLoadMoreRecipesExist(String dbname, String type, String lang, int page) {
        return selectMoreRecipes(dbname, type, lang, page) != null;
    }

    /** True when the cached first page is older than a day. */
    public boolean checkMoreRecipesExpired(String dbname, String type, String lang) {
        String time = text("select time from pages where dbname = ? and type = ? and lang = ? and page = 0", dbname, type, lang);
        return time != null && Long.parseLong(time) < System.currentTimeMillis() - CACHE_MILLIS;
    }

    /** The top chips JSON array stored with the first page, or null. */
    public String selectTopChips(String dbname, String type, String lang) {
        return text("select topchips from pages where dbname = ? and type = ? and lang = ? and page = 0", dbname, type, lang);
    }

    private ArrayList<Recipe> recipes(String sql, String... args) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                Recipe recipe = new Recipe();
                recipe.setShortCode(cursor.getString(0));
                recipe.setRecipeName(cursor.getString(1));
                recipe.setIngredients(cursor.getString(2));
                recipe.setDirectionsJobj(cursor.getString(3));
                recipe.setImgUrl(cursor.getString(4));
                recipe.setDuration(cursor.getString(5));
                recipe.setServings(cursor.getString(6));
                recipe.setCalorieValue(cursor.getString(7));
                recipe.setImportSource(cursor.getString(8));
                recipes.add(recipe);
            }
        }
        return recipes;
    }
}
