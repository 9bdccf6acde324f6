/*
 * Keeps per-category follow state and grid counts in one grid row keyed by dbname, and remembers
 * push messages keyed by their own text. Writes go through the helper's upsert with the key column
 * and a ContentValues of the other columns, reads through its number and text helpers, and the
 * push list through a raw query on db() ordered by the stored time.
 */
package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garrivia.chickenfree.ModelClasses.Category;

import java.util.ArrayList;

/**
 * Small state that may be dropped at any time: followed categories with their grid counts, and
 * the push messages already shown.
 */
public class DB_Sqlite_Operations_CLEARABLES extends DB_Sqlite_Helper {

    /**
     * Two tables: grid has one row per dbname, with following and both counts defaulting to 0;
     * push has one row per message text, which is its primary key.
     */
    public DB_Sqlite_Operations_CLEARABLES(Context context) {
        super(context, "clearables.db",
                "create table grid (dbname text primary key, name text, following integer default 0, recipe_count integer default 0, following_count integer default 0)",
                "create table push (message text primary key, deeplink text, time integer)");
    }

    /**
     * The boolean is stored as 1 or 0, so isFollowing reads true only for a row last written here
     * with following set to true.
     */
    public void insertFollowing(String dbname, String name, boolean following) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("following", following ? 1 : 0);
        upsert("grid", "dbname", dbname, values);
    }

    /**
     * Compares with 1, so any other stored value, including the column default of 0, reads as not
     * following.
     */
    public boolean isFollowing(String dbname) {
        return number("select following from grid where dbname = ?", dbname) == 1;
    }

    /**
     * Writes the same grid row as insertFollowing, keyed on dbname, with name set again alongside
     * the two counts.
     */
    public void insertGridCounts(String dbname, String name, int recipeCount, int followingCount) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("recipe_count", recipeCount);
        values.put("following_count", followingCount);
        upsert("grid", "dbname", dbname, values);
    }

    public int selectRecipeCount(String dbname) {
        return number("select recipe_count from grid where dbname = ?", dbname);
    }

    public int selectFollowingCount(String dbname) {
        return number("select following_count from grid where dbname = ?", dbname);
    }

    /**
     * time is the wall clock at this call in milliseconds; readAllPushMessages orders by it,
     * newest first.
     */
    public void insertPushMessage(String message, String deeplink) {
        ContentValues values = new ContentValues();
        values.put("deeplink", deeplink);
        values.put("time", System.currentTimeMillis());
        upsert("push", "message", message, values);
    }

    /**
     * True only when a row whose message text matches exactly exists, since message is the key
     * column.
     */
    public boolean checkPushExist(String message) {
        return text("select message from push where message = ?", message) != null;
    }

    /** The stored pushes, newest first, each as a Category: name = message, dbname = deep link. */
    public ArrayList<Category> readAllPushMessages() {
        ArrayList<Category> messages = new ArrayList<>();
        // Try-with-resources closes the cursor even if a getter throws; index 0 is message and 1
        // is deeplink, following the select order.
        try (Cursor cursor = db().rawQuery("select message, deeplink from push order by time desc", null)) {
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.setName(cursor.getString(0));
                category.setDbname(cursor.getString(1));
                messages.add(category);
            }
        }
        return messages;
    }
}
