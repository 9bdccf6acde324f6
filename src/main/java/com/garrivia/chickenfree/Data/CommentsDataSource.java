/*
 * Reads and writes the shopping table, where each row is one list item for a recipe, with a check
 * flag and a URL. open must be called before any query, because database stays null until then,
 * and close releases the helper. Text values have single quotes stripped, and list items have
 * commas stripped too, before they are put into SQL strings. Stripping commas keeps each item
 * separate in the comma-joined list that getAllComments returns.
 */
package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CommentsDataSource {

  private static final String TAG = "CommentsDataSource";

  // Database fields
  private SQLiteDatabase database;
  private MySQLiteHelper dbHelper;
  /**
   * The order matches the indexes 0 to 4 that cursorToComment reads.
   */
  private String[] allColumns = { "_id",
      "list", "recipe_name", "check_bool" , "url"};

  public CommentsDataSource(Context context) {
    dbHelper = new MySQLiteHelper(context);
  }

  /**
   * Sets the check flag of a shopping list item of a recipe.
   */
  public void UpdateComment(String cat, String comment, String check) {
    // Strips the same characters as createComment so the WHERE text matches the stored value; for
    // example, "salt, pepper" is stored and matched as "salt pepper".
    comment = comment.replaceAll("'", "");
    comment = comment.replaceAll(",", "");
    cat = cat.replaceAll("'", "");
    ContentValues values = new ContentValues();
    // The flag is stored as text, and createComment writes "0".
    values.put("check_bool", check);
    database.update("shopping", values, 
        "recipe_name = '" + cat + "' and list = '"+comment+"'", null);
  }
    
    /**
     * True when a row exists for this recipe and item after the same stripping as createComment.
     * Any exception, including a null argument, gives false.
     */
    public boolean checkDuplicate(String Shoppinglist, String  Name) {

        boolean dupli = false;
    try{
            Name = Name.replaceAll("'", "");
            Shoppinglist = Shoppinglist.replaceAll("'", "");
            Shoppinglist = Shoppinglist.replaceAll(",", "");
            ContentValues values = new ContentValues();

            final Cursor cursor = database.rawQuery("Select recipe_name from shopping where recipe_name='" + Name + "'" +
                    " and list='" + Shoppinglist + "'", null);
            cursor.moveToFirst();


                if (cursor.getCount() == 0) {

                } else {
                    dupli = true;
                }

            cursor.close();

    }catch (Exception e){
      e.printStackTrace();
      dupli = false;
    }
        return dupli;
    }
    /**
     * True when the recipe has at least one row, since the loop sets the flag on any row. A null
     * Name throws, because this method has no catch.
     */
    public boolean checkRecipeInShoppingList(String  Name) {

        boolean dupli = false;
        Name = Name.replaceAll("'", "");
            ContentValues values = new ContentValues();

            final Cursor cursor = database.rawQuery("Select recipe_name from shopping where recipe_name='" + Name + "'" , null);
            cursor.moveToFirst();


        while (!cursor.isAfterLast()) {

            dupli=true;
          cursor.moveToNext();
        }

            cursor.close();

        return dupli;
    }

  public void close() {
    dbHelper.close();
  }

  public void createComment(String comment, String cat, String url) {
    long insertId;
    try{
    // Null, empty, or exactly one space is skipped without an error; other blank text, such as two
    // spaces, is still inserted.
    if ((comment ==null)||comment.isEmpty()||comment.equals(" ")) {

    }else {
      ContentValues values = new ContentValues();

      comment = comment.replaceAll("'", "");
      comment = comment.replaceAll(",", "");
      cat = cat.replaceAll("'", "");
      values.put("list", comment);
      values.put("recipe_name", cat);

      values.put("check_bool", "0");
      values.put("url", url);

      insertId = database.insert("shopping", null,
              values);
      Cursor cursor = database.query("shopping",
              allColumns, "_id = " + insertId, null,
              null, null, null);
      cursor.moveToFirst();
      cursorToComment(cursor);
      cursor.close();
    }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Removes every item of one recipe.
   */
  public void deleteAllComments(String cat) {

    cat=cat.replaceAll("'","");

    database.delete("shopping", "recipe_name = "+"'"+cat+"'", null);
  }

  public void deleteAllShoppingList() {

    database.delete("shopping", null, null);
  }

  /**
   * The first argument is matched against recipe_name and the second, with commas also removed,
   * against list.
   */
  public void deleteComment(String comment, String cat) {
    try {
      comment = comment.replaceAll("'", "");
      cat = cat.replaceAll("'", "");
      cat = cat.replaceAll(",", "");

      database.delete("shopping", "recipe_name = '" + comment + "' and list = '" + cat + "'", null);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public List<Comment> getAllComments() {

                  List<Comment> comments = new ArrayList<Comment>();

          // Returns one Comment per recipe: list holds all its items and check holds their flags,
          // each joined by commas, while _id and url come from one row of the group. For example,
          // rows (eggs, 0) and (milk, 1) for "Cake" give one entry with list like "eggs,milk" and
          // check like "0,1".
          final Cursor cursor = database.rawQuery(
                  "Select _id,group_concat(list) as list,recipe_name,group_concat(check_bool),url from shopping group by recipe_name order by _id desc", null);
                  cursor.moveToFirst();
          while (!cursor.isAfterLast()) {
    Comment comment = cursorToComment(cursor);
    comments.add(comment);
    cursor.moveToNext();
  }
  // Make sure to close the cursor
  cursor.close();
  return comments;
  }

  /**
   * Reads by position, so any query passed here must return _id, list, recipe_name, check and url
   * in that order.
   */
  private Comment cursorToComment(Cursor cursor) {
    Comment comment = new Comment();
    comment.setId(cursor.getLong(0));
    comment.setComment(cursor.getString(1));
    comment.setCat(cursor.getString(2));
    comment.setCheck(cursor.getString(3));
    comment.seturl(cursor.getString(4));
      return comment;
  }

  public void open(){
    // Until this runs, database is null and every query method fails.
    database = dbHelper.getWritableDatabase();
  }
}
