package com.garrivia.chickenfree.Data;

import android.content.Context;

import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Helper;

/**
 * Creates the mealplanner table that mealplanner_SqlOperations reads and writes. date is
 * dd/MM/yy text.
 */
public class mealplanner_MySQLiteHelper extends DB_Sqlite_Helper {

  public mealplanner_MySQLiteHelper(Context context) {
    super(context, "mealplanner.db", "create table mealplanner (_id integer primary key autoincrement, planner_title text, "
        + "recipe_name text, url text, imgurl text, date text, time text)");
  }
}
