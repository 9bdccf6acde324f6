package com.garrivia.chickenfree.Data;

/**
 * One row of the shopping table, or, from getAllComments, one recipe with its items and check flags
 * comma-joined.
 */
public class Comment {
  private long id;
  private String comment, cat, check, url;

  public void setId(long id) {
    this.id = id;
  }
  public String getComment() {
    return comment;
  }
  public void setComment(String comment) {
    this.comment = comment;
  }
  public String getCat() {
    return cat;
  }
  public void setCat(String cat) {
    this.cat = cat;
  }
  public String getCheck() {
    return check;
  }
  public void setCheck(String check) {
    this.check = check;
  }
  public String geturl() {
    return url;
  }
  public void seturl(String url) {
    this.url = url;
  }
}
