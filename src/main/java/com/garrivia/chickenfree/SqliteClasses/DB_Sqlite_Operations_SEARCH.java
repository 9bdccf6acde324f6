package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;

/**
 * The search terms whose results were stored, with the time of the last search.
 */
public class DB_Sqlite_Operations_SEARCH extends DB_Sqlite_Helper {

    public DB_Sqlite_Operations_SEARCH(Context context) {
        super(context, "search.db", "create table search (term text primary key, synced integer, time integer)");
    }

    /** synced tells if the term was sent to the server. */
    public void insertSearch(String term, int synced) {
        ContentValues values = new ContentValues();
        values.put("synced", synced);
        values.put("time", System.currentTimeMillis());
        upsert("search", "term", term, values);
    }
}
