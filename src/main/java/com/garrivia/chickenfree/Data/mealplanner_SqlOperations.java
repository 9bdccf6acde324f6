/*
 * Reads and writes the mealplanner table, where each row ties a recipe, its URLs, and a dd/MM/yy
 * date and a time to a named planner. open must run before any call, because database is null
 * until then, and close releases the helper. Most methods strip single quotes and put values
 * straight into SQL strings; deleteAllComments binds its argument as a parameter, and
 * delete_planner_single quotes its values with DatabaseUtils.sqlEscapeString. getAllMealPlans
 * returns rows in calendar order and builds each mealplanner_Comment, which derives the display
 * date as the row is read.
 */
package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class mealplanner_SqlOperations {

  // Database fields
  private SQLiteDatabase database;
  private mealplanner_MySQLiteHelper dbHelper;
  /**
   * The order matches the select in getAllMealPlans and the indexes cursorToComment reads.
   */
  private String[] allColumns = { "_id", 
      "planner_title", "recipe_name", "url", "imgurl", "date", "time"};

  public mealplanner_SqlOperations(Context context) {
    dbHelper = new mealplanner_MySQLiteHelper(context);
  }
  
  /**
   * Matches rows by date (first argument) and time (second), then writes the third argument into
   * recipe_name; for example, ("05/03/24", "dinner", "Soup") sets recipe_name to "Soup" on those
   * rows.
   */
  public void UpdateComment(String recipe, String allNames, String url)
  {
         recipe=recipe.replace("'","");
              allNames=allNames.replace("'","");
    ContentValues cv = new ContentValues();     
    cv.put("recipe_name", url);
   database.update("mealplanner", cv, "date = '"+ recipe +"'"+" and time = '"+ allNames +"'",null);  
   
  }
   /**
    * Queries the shopping table, not mealplanner: true when a row has recipe_name equal to the
    * second argument and list equal to the first. Commas are not stripped here, unlike in
    * CommentsDataSource.
    */
   public boolean checkDuplicate(String Name, String Shoppinglist) {
        boolean dupli=false;
        Name = Name.replace("'","");
        Shoppinglist = Shoppinglist.replace("'","");
        ContentValues values = new ContentValues();

        final Cursor cursor = database.rawQuery(
                "Select recipe_name from shopping where recipe_name='" + Shoppinglist +"'"+
                        " and list='"+Name +"'", null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            dupli=true;
        } else {
            dupli=false;

        }

        cursor.close();
        return dupli;


    }
    /**
     * True when at least one row uses this planner title.
     */
    public boolean checkPlannerExist(String plannerTitle){
        boolean dupli=false;
        plannerTitle = plannerTitle.replace("'","");
        ContentValues values = new ContentValues();

        final Cursor cursor = database.rawQuery(
                "Select planner_title from mealplanner where planner_title='" + plannerTitle +"'"
                , null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            dupli=false;
        } else {
            dupli=true;

        }

        cursor.close();
        return dupli;

    }

  public void close() {
    dbHelper.close();
  }
  
  public void deleteAllComments(String fname) {
    // Bound as a parameter, so quotes in fname need no stripping; a null fname becomes the text
    // "null" through String.valueOf.
    database.delete("mealplanner", "planner_title = ?", new String[]{String.valueOf(fname)});
    
  }

  public void delete_planner(String name)
  {   
      name=name.replace("'","");
    // Removes every row of the planner, the same rows deleteAllComments targets, but with quotes
    // stripped from the name first.
    database.delete("mealplanner", "planner_title = "+"'"+name+"'", null);

    }

     
public void delete_planner_single(String plannername,String name)
  {
      plannername=plannername.replace("'","");
      name=name.replace("'","");
      try {
          Log.e("delete mealplan", "delete from mealplanner where planner_title=" + DatabaseUtils.sqlEscapeString(plannername) + " and recipe_name=" + DatabaseUtils.sqlEscapeString(name));
          database.execSQL("delete from mealplanner where planner_title=" + DatabaseUtils.sqlEscapeString(plannername) + "and recipe_name=" + DatabaseUtils.sqlEscapeString(name));
          Log.e("deleted mealplan", plannername + "  " + name);
      }catch (Exception e){
          e.printStackTrace();
      }

    }
    
  /**
   * SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so false comes only
   * from an exception, such as a null argument other than imgurl. imgurl is stored as given,
   * without quote stripping.
   */
  public Boolean insert_mealplan(String planner_title,String recipe_name,String url,String date,String time,String imgurl) {
       try {
           long insertId;
           ContentValues values = new ContentValues();
           planner_title=planner_title.replace("'","");
           recipe_name=recipe_name.replace("'","");
           url=url.replace("'","");
           date=date.replace("'","");
           time=time.replace("'","");
           values.put("planner_title", planner_title);
           values.put("recipe_name", recipe_name);
           values.put("url", url);
           values.put("imgurl", imgurl);
           values.put("date", date);
           values.put("time", time);
           insertId = database.insert("mealplanner", null,
                   values);
           Cursor cursor = database.query("mealplanner",
                   allColumns, "_id = " + insertId, null,
                   null, null, null);
           cursor.moveToFirst();
           cursor.close();
           try {
               Log.e("mealplan","insert success"+planner_title+ " " +recipe_name);
           }catch (Exception e){
               e.printStackTrace();
           }
           return true;
       }catch (Exception e)
       {
           e.printStackTrace();
       }
       return false;
  }
  
  public List<mealplanner_Comment> getAllMealPlans() {
    List<mealplanner_Comment> comments = new ArrayList<mealplanner_Comment>();
    
    // date is stored as dd/MM/yy text, so it is ordered by year, then month, then day. Rows with the same
    // date follow planner_title.
    final Cursor cursor = database.rawQuery("Select _id,planner_title,recipe_name,url,imgurl,date,time from mealplanner order by substr(date,7) asc, substr(date,4,2) asc, substr(date,1,2) asc, planner_title", null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
    	
      mealplanner_Comment comment = cursorToComment(cursor);
      comments.add(comment);
      cursor.moveToNext();
    }
    // Make sure to close the cursor
    
    cursor.close();
    return comments;
  }

  /**
   * Index order follows the select in getAllMealPlans; setDate also derives the Date and display
   * text at this point.
   */
  private mealplanner_Comment cursorToComment(Cursor cursor) {
    mealplanner_Comment comment = new mealplanner_Comment();
    comment.setId(cursor.getLong(0));
    comment.setPlanner_title(cursor.getString(1));
    comment.setRecipe_name(cursor.getString(2));
    comment.seturl(cursor.getString(3));
    comment.setImgurl(cursor.getString(4));
    comment.setDate(cursor.getString(5));
    comment.setTime(cursor.getString(6));
    return comment;
  }

  public void open() {
    // Until this runs, database is null and every query method fails.
    database = dbHelper.getWritableDatabase();
  }
}
