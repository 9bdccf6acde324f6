package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The open helper under each DB_Sqlite_Operations store and the Data helpers: one database file whose tables are
 * created on first open. Every call opens the database on demand, so openWritable/openReadable
 * only open it early, and after closeWorking() the next call opens it again.
 */
public abstract class DB_Sqlite_Helper extends SQLiteOpenHelper {
    private final String[] tables;

    protected DB_Sqlite_Helper(Context context, String name, String... tables) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, name, null, 1);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : tables) db.execSQL(table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openWritable() {
        getWritableDatabase();
    }

    public void openReadable() {
        getReadableDatabase();
    }

    /**
     * Keeps the connection open: each store is shared by the screens' tasks on several threads,
     * and closing it under another thread's query would fail that query. closeWorking closes it.
     */
    @Override
    public synchronized void close() {
    }

    /** Closes the database when the service that used it ends. */
    public void closeWorking() {
        super.close();
    }

    SQLiteDatabase db() {
        return getWritableDatabase();
    }

    /** The first column of each row. */
    ArrayList<String> column(String sql, String... args) {
        ArrayList<String> values = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }

    /** The first column of the first row, or null when there is no row. */
    String text(String sql, String... args) {
        ArrayList<String> values = column(sql, args);
        return values.isEmpty() ? null : values.get(0);
    }

    int number(String sql, String... args) {
        String value = text(sql, args);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** Updates the row whose key column holds key, or inserts one when there is none. */
    void upsert(String table, String keyColumn, String key, ContentValues values) {
        if (db().update(table, values, keyColumn + " = ?", new String[]{key}) == 0) {
            values.put(keyColumn, key);
            db().insert(table, null, values);
        }
    }
}
