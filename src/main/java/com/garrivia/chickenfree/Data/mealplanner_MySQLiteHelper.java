package com.garrivia.chickenfree.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the mealplanner table that mealplanner_SqlOperations reads and writes. date is
 * dd/MM/yy text.
 */
public class mealplanner_MySQLiteHelper extends SQLiteOpenHelper {

  public mealplanner_MySQLiteHelper(Context context) {
    super(context, "mealplanner.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL("create table mealplanner (_id integer primary key autoincrement, planner_title text, "
        + "recipe_name text, url text, imgurl text, date text, time text)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
