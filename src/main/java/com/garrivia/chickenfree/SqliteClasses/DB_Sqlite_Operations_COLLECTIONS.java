package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

/**
 * The user's recipe collections. collections holds each collection with its image (a URL or a
 * drawable name); links holds which recipe is in which collection; sync holds, per recipe, the
 * time of its last change and whether the server has that change.
 */
public class DB_Sqlite_Operations_COLLECTIONS extends DB_Sqlite_Helper {
    private final Context context;

    public DB_Sqlite_Operations_COLLECTIONS(Context context) {
        super(context, "collections.db",
                "create table collections (name text primary key, img text)",
                "create table links (name text, code text, img text, recipe_name text, added_time text, primary key (name, code))",
                "create table sync (code text primary key, synced integer, added_time text)");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Adds the default collections with their drawable names, keeping any that exist. */
    public void insertDefaultCollections(String[] names, String[] images) {
        for (int i = 0; i < names.length; i++) addCollection(names[i], images[i]);
    }

    /** Creates the collection with the recipe in it. */
    public void insertCollection(Collection collection, String img, String code, String recipeName, String time) {
        addCollection(collection.getName(), img);
        insertRecipeToCollection(collection.getName(), code, img, recipeName, time);
    }

    public void insertRecipeToCollection(String name, String code, String img, String recipeName, String time) {
        addCollection(name, img);
        link(name, code, img, recipeName, time);
        changed(code, time, 0);
    }

    public void deleteRecipeFromCollection(String name, String code) {
        db().delete("links", "name = ? and code = ?", new String[]{name, code});
        changed(code, String.valueOf(System.currentTimeMillis()), 0);
    }

    public void deleteRecipeFromAllCollections(String code) {
        db().delete("links", "code = ?", new String[]{code});
        changed(code, String.valueOf(System.currentTimeMillis()), 0);
    }

    /**
     * Every collection in the order made, those holding the recipe code first. Each shows its
     * newest recipe's image, or its own, and with withCount its number of recipes.
     */
    public ArrayList<Collection> readAllCollections(boolean withCount, String code) {
        ArrayList<Collection> collections = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("select c.name, coalesce((select l.img from links l where l.name = c.name and l.img <> '' "
                + "order by l.added_time desc limit 1), c.img), (select count(*) from links l where l.name = c.name), "
                + "exists (select 1 from links l where l.name = c.name and l.code = ?) from collections c order by 4 desc, c.rowid",
                new String[]{code == null ? "" : code})) {
            while (cursor.moveToNext()) {
                Collection collection = new Collection();
                collection.setName(cursor.getString(0));
                collection.setImgUrl(cursor.getString(1));
                collection.setImgResource(context.getResources().getIdentifier(String.valueOf(cursor.getString(1)), "drawable", context.getPackageName()));
                if (withCount) collection.setRecipeCount(cursor.getInt(2));
                collections.add(collection);
            }
        }
        return collections;
    }

    public ArrayList<String> getAllCollectionNames() {
        return column("select name from collections order by rowid");
    }

    public ArrayList<String> getCollectionsofRecipe(String code) {
        return column("select name from links where code = ? order by added_time", code);
    }

    /** The time of the recipe's last collection change. */
    public String getAddedTimeCollectionsofRecipe(String code) {
        return text("select added_time from sync where code = ?", code);
    }

    /** The recipes of the collection, newest first. */
    public ArrayList<Recipe> getRecipesofCollections(String name) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("select code, recipe_name, img from links where name = ? order by added_time desc", new String[]{name})) {
            while (cursor.moveToNext()) {
                Recipe recipe = new Recipe();
                recipe.setShortCode(cursor.getString(0));
                recipe.setRecipeName(cursor.getString(1));
                recipe.setImgUrl(cursor.getString(2));
                recipes.add(recipe);
            }
        }
        return recipes;
    }

    /** A recipe whose collection change the server has not got yet, or "" when there is none. */
    public String getUnsyncedRecipes() {
        String code = text("select code from sync where synced = 0 order by added_time limit 1");
        return code == null ? "" : code;
    }

    /** Marks the recipe's collections as sent; the whole list goes with every upload. */
    public void insertSyncedCollections(String name, String code) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        db().update("sync", values, "code = ?", new String[]{code});
    }

    /** The number of recipe-in-collection links. */
    public int getAllRecipeCount() {
        return number("select count(*) from links");
    }

    /**
     * Stores the server's collections: each recipe carries its added time and its comma-joined
     * collection names. Missing collections are made, the defaults first. Returns the links that
     * were new.
     */
    public int insertBatchCollections(ArrayList<Recipe> recipes, String[] defaultNames, String[] defaultImages) {
        insertDefaultCollections(defaultNames, defaultImages);
        int inserted = 0;
        for (Recipe recipe : recipes) {
            for (String name : recipe.getCollectionsList().split(",")) {
                name = name.trim();
                if (name.isEmpty()) continue;
                addCollection(name, recipe.getImgUrl());
                if (text("select code from links where name = ? and code = ?", name, recipe.getShortCode()) == null) inserted++;
                link(name, recipe.getShortCode(), recipe.getImgUrl(), recipe.getRecipeName(), recipe.getAdded_on_collections());
            }
            changed(recipe.getShortCode(), recipe.getAdded_on_collections(), 1);
        }
        return inserted;
    }

    private void addCollection(String name, String img) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("img", img);
        db().insertWithOnConflict("collections", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private void link(String name, String code, String img, String recipeName, String time) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("code", code);
        values.put("img", img);
        values.put("recipe_name", recipeName);
        values.put("added_time", time);
        db().insertWithOnConflict("links", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void changed(String code, String time, int synced) {
        ContentValues values = new ContentValues();
        values.put("synced", synced);
        values.put("added_time", time);
        upsert("sync", "code", code, values);
    }
}
