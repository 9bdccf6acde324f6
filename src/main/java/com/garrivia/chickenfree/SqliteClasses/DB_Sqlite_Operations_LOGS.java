package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garrivia.chickenfree.ModelClasses.Category;

import java.util.ArrayList;

/**
 * The log of categories downloaded for offline use (dbname, name, image URL, date). The same file
 * has the table of web pages kept for offline reading (cacheurls) that DB_Sqlite_Operations_OTHERS
 * looks pages up in; no code of the app stores a page there, so none is found.
 */
public class DB_Sqlite_Operations_LOGS extends DB_Sqlite_Helper {

    public DB_Sqlite_Operations_LOGS(Context context) {
        super(context, "logs.db",
                "create table offline (dbname text primary key, name text, img text, date text)",
                "create table cacheurls (url text primary key)");
    }

    /** Records the category as downloaded; an empty image URL keeps the one stored before. */
    public void insertMoreRecipes(String dbname, String name, String imgUrl, String date) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("date", date);
        if (imgUrl != null && !imgUrl.isEmpty()) values.put("img", imgUrl);
        upsert("offline", "dbname", dbname, values);
    }

    /** True when the category is downloaded. */
    public boolean selectMoreRecipes(String dbname, String name) {
        return text("select dbname from offline where dbname = ?", dbname) != null;
    }

    /**
     * The downloaded categories, newest first, each with its image URL in recipelist_extended and
     * its date in topChips.
     */
    public ArrayList<Category> selectALLOfflineCats() {
        ArrayList<Category> categories = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("select dbname, name, img, date from offline order by rowid desc", null)) {
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.setDbname(cursor.getString(0));
                category.setName(cursor.getString(1));
                category.setRecipelist_extended(cursor.getString(2));
                category.setTopChips(cursor.getString(3));
                categories.add(category);
            }
        }
        return categories;
    }

    /** Deletes by name, ignoring case: the offline list shows names with a capital first letter. */
    public void deleteCats(String name) {
        db().delete("offline", "name = ? collate nocase", new String[]{name});
    }
}
