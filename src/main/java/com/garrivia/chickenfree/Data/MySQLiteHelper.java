package com.garrivia.chickenfree.Data;

import android.content.Context;

import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Helper;

/**
 * Creates the shopping table that CommentsDataSource reads and writes.
 */
public class MySQLiteHelper extends DB_Sqlite_Helper {

  public MySQLiteHelper(Context context) {
    super(context, "shopping.db", "create table shopping (_id integer primary key autoincrement, list text, "
        + "recipe_name text, check_bool text, url text)");
  }
}
