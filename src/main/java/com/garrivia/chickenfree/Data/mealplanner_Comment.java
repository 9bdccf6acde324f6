/*
 * Holds one meal-plan row. setDate keeps the raw dd/MM/yy text and also derives a Date at 23:59 of
 * that day and a display string, so the three date values agree only when they are set through
 * setDate. toString gives the planner title.
 */
package com.garrivia.chickenfree.Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class mealplanner_Comment {
  private long id;
  private String planner_title, recipe_name,url,imgurl,date,time,date_display;
  private Date newDate;
  public Date getActualDate() {
    return newDate;
  }


  public String getDate() {
    return date;
  }

  public String getDate_display() {
    return date_display;
  }

  public long getId() {
    return id;
  }
  public String getImgurl() {
    return imgurl;
  }
 
  public String getPlanner_title() {
    return planner_title;
  }
  public String getRecipe_name() {
    return recipe_name;
  }
  public String getTime() {
    return time;
  }
  
  public String geturl() {
    return url;
  }

  /**
   * Parses dd/MM/yy: "05/03/24" becomes 5 March 2024 at 23:59, and date_display becomes "05 March
   * 2024", with the month name in the default locale. If parsing fails, the calendar keeps the
   * current day, so the display shows today while date keeps the raw text.
   */
  public void setDate(String date) {
    this.date=date;
    try {
      SimpleDateFormat simpl = new SimpleDateFormat("dd/MM/yy");
      Calendar cal = Calendar.getInstance();
      try {

        cal.setTime(simpl.parse(date));
      } catch (ParseException e) {
        e.printStackTrace();
      }
      // Moves the time to 23:59; after a successful parse, seconds and milliseconds stay at zero.
      cal.set(cal.HOUR_OF_DAY, 23);
      cal.set(cal.MINUTE, 59);
      newDate=cal.getTime();
      SimpleDateFormat simple = new SimpleDateFormat("dd MMMM yyyy");
      this.date_display = simple.format(newDate);
      System.out.println(this.date);
      System.out.println(this.date_display);
    }catch (Exception e){
      e.printStackTrace();
    }
   
  }

  /**
   * Overwrites the display text derived by setDate.
   */
  public void setDate_display(String date_display) {
    this.date_display=date_display;
  }

  public void setId(long id) {
    this.id = id;
  }
  public void setImgurl(String imgurl) {
    this.imgurl=imgurl;
  }

  public void setPlanner_title(String planner_title) {
    this.planner_title = planner_title;
  }
  public void setRecipe_name(String  recipe_name)
  {
    this.recipe_name=recipe_name;
  }
  public void seturl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    return planner_title;
  }
  public void setTime(String time) {
      }

}
