package com.garrivia.chickenfree.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the shopping table that CommentsDataSource reads and writes.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

  public MySQLiteHelper(Context context) {
    super(context, "shopping.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL("create table shopping (_id integer primary key autoincrement, list text, "
        + "recipe_name text, check_bool text, url text)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
